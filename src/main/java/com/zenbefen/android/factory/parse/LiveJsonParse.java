/*
 * Converts JSON text from a live-streaming backend into bean lists: live channel summaries, a
 * channel's program schedule, full channel details with ad slots, and interactive messages. Each
 * parser builds a new list, reads scalar fields through JsonUtil or BaseJsonUtil.parseJsonBykey,
 * and wraps each optional nested block in its own try, so a missing block leaves only that field
 * unset. Image-like fields are built by joining host, dir, filepath and filename. parseAdBean is
 * shared by getChannelData for the start and pause ads. parseJsonData also writes the static
 * nowPosition, so callers read that field after the call, and every caller shares it.
 */
package com.zenbefen.android.factory.parse;

import com.zenbefen.android.factory.bean.AdBean;
import com.zenbefen.android.factory.bean.LiveBean;
import com.zenbefen.android.factory.bean.LiveChannelBean;
import com.zenbefen.android.factory.bean.LiveInteractiveMessageBean;
import com.zenbefen.android.factory.bean.LiveProgramBean;
import com.zenbefen.android.factory.bean.VideoRateBean;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so nowPosition is the only state shared between calls.
 */
public class LiveJsonParse {
    /**
     * Shared static state written by parseJsonData. It holds the index of the last program whose
     * "zhi_play" is "1". It is reset to 0 on each call, so a list with no such program gives 0.
     */
    public static int nowPosition;
    /**
     * Expects a top-level JSON array of channel objects and returns one LiveBean per element, in
     * order. It never returns null: bad input gives an empty list.
     */
    public static ArrayList<LiveBean> getLiveData(String json){
        
        
        ArrayList<LiveBean> liveDatas = new ArrayList<LiveBean>();
        try {
            JSONArray liveJsonArray = new JSONArray(json);
            int size = liveJsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = liveJsonArray.getJSONObject(i);
                LiveBean liveData = new LiveBean();
                liveData.setId(JsonUtil.parseJsonBykey(jsonObject,"id"));
                liveData.setModule_id(JsonUtil.parseJsonBykey(jsonObject,"module_id"));
                liveData.setName(JsonUtil.parseJsonBykey(jsonObject,"name"));
                liveData.setAudio_only(JsonUtil.parseJsonBykey(jsonObject,"audio_only"));
                liveData.setOutlink(JsonUtil.parseJsonBykey(jsonObject,"outlink"));
                try {
                    // getJSONObject throws when "cur_program" is absent or not an object. The
                    // empty catch then leaves program and time unset while the rest of the bean is
                    // kept.
                    JSONObject jsonObject_cur = jsonObject.getJSONObject("cur_program");
                    liveData.setProgram(JsonUtil.parseJsonBykey(jsonObject_cur,"program"));
                    liveData.setTime(JsonUtil.parseJsonBykey(jsonObject_cur,"start_time"));
                } catch (Exception e) {
                }
                try {
                    JSONObject jsonObject_next = jsonObject.getJSONObject("next_program");
                    liveData.setNextprogram(JsonUtil.parseJsonBykey(jsonObject_next,"program"));
                    liveData.setNexttime(JsonUtil.parseJsonBykey(jsonObject_next,"start_time"));
                } catch (Exception e) {
                }
                
                try {
                    // The logo comes from the nested path logo.rectangle. For example, host "H/",
                    // dir "D/", filepath "P/" and filename "f.png" join into "H/D/P/f.png". A
                    // missing level skips the logo only.
                    JSONObject jsonObject_logo = jsonObject.getJSONObject("logo").getJSONObject("rectangle");
                    StringBuilder logo =new StringBuilder();
                    logo.append(JsonUtil.parseJsonBykey(jsonObject_logo,"host")).append(JsonUtil.parseJsonBykey(jsonObject_logo,"dir"))
                    .append(JsonUtil.parseJsonBykey(jsonObject_logo,"filepath")).append(JsonUtil.parseJsonBykey(jsonObject_logo,"filename"));
                    liveData.setLogo(logo.toString());
                } catch (Exception e) {
                }
                liveDatas.add(liveData);
            }
        } catch (Exception e) {
            // Any exception escaping the per-item blocks, such as input that is not an array or an
            // element that is not an object, discards the beans already built, so callers get all
            // rows or none.
            liveDatas.clear();
        }
        return liveDatas;
    }
    /**
     * Returns the program list for one channel in array order. It catches only JSONException, so
     * an element that fails partway ends the loop but keeps the beans already added, unlike
     * getLiveData.
     */
    public static ArrayList<LiveProgramBean> parseJsonData(String js){
        ArrayList<LiveProgramBean> list=new ArrayList<LiveProgramBean>();
        // Reset before parsing, so a failed or empty parse cannot leave the previous call's index
        // behind.
        nowPosition = 0;
        try {
            JSONArray jsData = new JSONArray(js);
            int length = jsData.length();
            JSONObject mObj = null;
            for (int i = 0; i < length; i++) {
                mObj = jsData.getJSONObject(i);
                // Later matches overwrite earlier ones. If items 2 and 5 both have "zhi_play" "1",
                // nowPosition ends as 5.
                if (JsonUtil.parseJsonBykey(mObj, "zhi_play").equals("1")) {
                    nowPosition = i;
                }
                LiveProgramBean bean = new LiveProgramBean();
                bean.setId(JsonUtil.parseJsonBykey(mObj, "id"));
                bean.setTheme(JsonUtil.parseJsonBykey(mObj, "theme"));
                bean.setDisplay(JsonUtil.parseJsonBykey(mObj, "display"));
                bean.setZhi_play(JsonUtil.parseJsonBykey(mObj, "zhi_play"));
                bean.setM3u8(JsonUtil.parseJsonBykey(mObj, "m3u8"));
                // The JSON keys differ from the bean names: "start" and "end" feed the start and
                // end times, and "toff" feeds the duration.
                bean.setStart_time(JsonUtil.parseJsonBykey(mObj, "start"));
                bean.setEnd_time(JsonUtil.parseJsonBykey(mObj, "end"));
                bean.setDates(JsonUtil.parseJsonBykey(mObj, "dates"));
                bean.setStime(JsonUtil.parseJsonBykey(mObj, "stime"));
                bean.setDuration(JsonUtil.parseJsonBykey(mObj, "toff"));
                try {
                    ArrayList<VideoRateBean> ratelist =new ArrayList<VideoRateBean>();
                    // "channel_stream" is read as a string and parsed again as an array. If that
                    // text is not an array, or any element fails, the whole rate list is dropped
                    // and setChannel_stream is never called.
                    JSONArray ratearray = new JSONArray(JsonUtil.parseJsonBykey(mObj,"channel_stream"));
                    int size = ratearray.length();
                    for (int j = 0; j < size; j++) {
                        JSONObject rateobj = ratearray.getJSONObject(j);
                        VideoRateBean rbean =new VideoRateBean();
                        rbean.setM3u8(JsonUtil.parseJsonBykey(rateobj, "m3u8"));
                        rbean.setName(JsonUtil.parseJsonBykey(rateobj, "name"));
                        rbean.setStream_name(JsonUtil.parseJsonBykey(rateobj, "stream_name"));
                        ratelist.add(rbean);
                    }
                    bean.setChannel_stream(ratelist);
                } catch (Exception e) {
                }

                list.add(bean);
            }
        } catch (JSONException e1) {
        }
        return list;
    }
    
    /**
     * Builds full channel beans. Most fields go through BaseJsonUtil, while channel_stream and the
     * share map go through JsonUtil. As in getLiveData, any exception outside the inner blocks
     * empties the result.
     */
    public static List<LiveChannelBean> getChannelData(String json){
        List<LiveChannelBean> channelDatas =new ArrayList<LiveChannelBean>();
        try {
            JSONArray channelArray = new JSONArray(json);
            int size = channelArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject_chanel = channelArray.getJSONObject(i);
                LiveChannelBean channelData = new LiveChannelBean();
                channelData.setId(BaseJsonUtil.parseJsonBykey(jsonObject_chanel,"id"));
                channelData.setName(BaseJsonUtil.parseJsonBykey(jsonObject_chanel,"name"));
                channelData.setAudio_only(BaseJsonUtil.parseJsonBykey(jsonObject_chanel,"audio_only"));
                channelData.setSave_time(BaseJsonUtil.parseJsonBykey(jsonObject_chanel,"save_time"));
                channelData.setM3u8(BaseJsonUtil.parseJsonBykey(jsonObject_chanel,"m3u8"));
                channelData.setContent_url(BaseJsonUtil.parseJsonBykey(jsonObject_chanel,"content_url"));
                channelData.setBrief(BaseJsonUtil.parseJsonBykey(jsonObject_chanel,"brief"));
                
                // "aspect" is "width:height"; falls back to 4:3 when missing or invalid
                int ratioWidth = 4;
                int ratioHeight = 3;
                try {
                    String aspect=BaseJsonUtil.parseJsonBykey(jsonObject_chanel,"aspect");
                    String [] listAspect=aspect.split(":");
                    ratioWidth=Integer.parseInt(listAspect[0]);
                    ratioHeight=Integer.parseInt(listAspect[1]);
                    // Parsed values must both be positive. "16:9" gives 16 and 9, "0:9" resets to
                    // 4:3, and "16" fails at listAspect[1] and lands in the catch, which also
                    // resets to 4:3.
                    if(ratioWidth<=0||ratioHeight<=0){
                        ratioWidth = 4;
                        ratioHeight = 3;
                    }
                } catch (Exception e) {
                    ratioWidth = 4;
                    ratioHeight= 3;
                }
                channelData.setRatioWidth(ratioWidth);
                channelData.setRatioHeight(ratioHeight);

                try {
                    // The snapshot image uses the same host, dir, filepath, filename join as the
                    // logo, but it is read straight from "snap" with no "rectangle" level.
                    JSONObject jsonObject_snap = jsonObject_chanel.getJSONObject("snap");
                    StringBuilder snap =new StringBuilder();
                    snap.append(BaseJsonUtil.parseJsonBykey(jsonObject_snap,"host")).append(BaseJsonUtil.parseJsonBykey(jsonObject_snap,"dir"))
                    .append(BaseJsonUtil.parseJsonBykey(jsonObject_snap,"filepath")).append(BaseJsonUtil.parseJsonBykey(jsonObject_snap,"filename"));
                    channelData.setSnap(snap.toString());
                } catch (Exception e) {
                }
                try {
                    JSONObject jsonObject_logo = jsonObject_chanel.getJSONObject("logo").getJSONObject("rectangle");
                    StringBuilder logo =new StringBuilder();
                    logo.append(BaseJsonUtil.parseJsonBykey(jsonObject_logo,"host")).append(BaseJsonUtil.parseJsonBykey(jsonObject_logo,"dir"))
                    .append(BaseJsonUtil.parseJsonBykey(jsonObject_logo,"filepath")).append(BaseJsonUtil.parseJsonBykey(jsonObject_logo,"filename"));
                    channelData.setLogo(logo.toString());
                } catch (Exception e) {
                }
                try {
                    JSONObject jsonObject_cur = jsonObject_chanel.getJSONObject("cur_program");
                    channelData.setCur_program_time(BaseJsonUtil.parseJsonBykey(jsonObject_cur,"start_time"));
                    channelData.setCur_program_name(BaseJsonUtil.parseJsonBykey(jsonObject_cur,"program"));
                } catch (Exception e) {
                }
                try {
                    JSONObject jsonObject_next = jsonObject_chanel.getJSONObject("next_program");
                    channelData.setNext_program_time(BaseJsonUtil.parseJsonBykey(jsonObject_next,"start_time"));
                    channelData.setNext_program_name(BaseJsonUtil.parseJsonBykey(jsonObject_next,"program"));
                } catch (Exception e) {
                }
                // The list is created outside the try and always passed to setChannel_stream. A
                // missing array gives an empty list. If element j fails, elements 0 to j-1 are
                // kept, which differs from parseJsonData's all-or-nothing rate list.
                ArrayList<VideoRateBean> ratelist =new ArrayList<VideoRateBean>();
                try {
                    JSONArray ratearray = new JSONArray(JsonUtil.parseJsonBykey(jsonObject_chanel,"channel_stream"));
                    int sizerate = ratearray.length();
                    for (int j = 0; j < sizerate; j++) {
                        JSONObject rateobj = ratearray.getJSONObject(j);
                        VideoRateBean rbean =new VideoRateBean();
                        rbean.setM3u8(JsonUtil.parseJsonBykey(rateobj, "m3u8"));
                        rbean.setName(JsonUtil.parseJsonBykey(rateobj, "name"));
                        rbean.setStream_name(JsonUtil.parseJsonBykey(rateobj, "stream_name"));
                        ratelist.add(rbean);
                    }
                } catch (Exception e) {
                }
                channelData.setChannel_stream(ratelist);
               
                
                try {
                    // A missing "ad" object or "mlive_start" array throws here and leaves start_ad
                    // unset. When the array exists, parseAdBean can still return null, and that
                    // null is stored.
                    AdBean start_ad=parseAdBean(jsonObject_chanel.getJSONObject("ad").getJSONArray("mlive_start"));
                    
                    channelData.setStart_ad(start_ad);
                } catch (Exception e) {
                }
                
                try {
                    // This repeats the start-ad lookup for the "mlive_pause" array, with the same
                    // outcomes on missing or failing data.
                    AdBean pause_ad=parseAdBean(jsonObject_chanel.getJSONObject("ad").getJSONArray("mlive_pause"));
                     
                    channelData.setPause_ad(pause_ad);
                } catch (Exception e) {
                }
                
                
                channelData.setCopywriting_credit(BaseJsonUtil.parseJsonBykey(jsonObject_chanel,"copywriting_credit"));
              
                // The share map is built by JsonUtil from the whole channel object, not from a
                // nested block.
                channelData.setShareMap(JsonUtil.getShareMap(jsonObject_chanel));
                channelDatas.add(channelData);
            }

        } catch (Exception e) {
            channelDatas.clear();
        }
        return channelDatas;
    }
    
    /**
     * Reads only the first element of the array. An empty array, or a null argument, throws inside
     * the try, so the method returns null rather than a partly built bean.
     */
    public static AdBean parseAdBean(JSONArray ad_array) {
        AdBean adBean=null;
        try {
            JSONObject jsonObject_startad=ad_array.getJSONObject(0);
            adBean=new AdBean();
            adBean.setLink(JsonUtil.parseJsonBykey(jsonObject_startad,"link"));
            adBean.setType(JsonUtil.parseJsonBykey(jsonObject_startad,"type"));
            try {
                // "param" is optional. Without it the bean keeps link and type but has no time.
                JSONObject param=jsonObject_startad.getJSONObject("param");
                adBean.setTime(JsonUtil.parseJsonBykey(param,"time"));
            } catch (Exception e) {
            }
            
            // The "material" field is read differently for each type. For "image" it is an object
            // joined into a URL. For "video" it is taken as a plain string. For any other type it
            // stays unset.
            if(JsonUtil.parseJsonBykey(jsonObject_startad, "type").equals("image")){
                try {
                    JSONObject imagejson=jsonObject_startad.getJSONObject("material");
                    StringBuilder imgUrl=new StringBuilder();
                    imgUrl.append(JsonUtil.parseJsonBykey(imagejson, "host")).append(JsonUtil.parseJsonBykey(imagejson, "dir")).append(JsonUtil.parseJsonBykey(imagejson, "filepath")).append(JsonUtil.parseJsonBykey(imagejson, "filename"));
                    // If the image "material" object is missing, only the material is skipped. The
                    // bean is still returned with its link, type and time.
                    adBean.setMaterial(imgUrl.toString());
                } catch (Exception e) {
                   
                }
            }
            
            if(JsonUtil.parseJsonBykey(jsonObject_startad, "type").equals("video")){
                adBean.setMaterial(JsonUtil.parseJsonBykey(jsonObject_startad,"material"));
            }
            
            
        } catch (Exception e) {
            adBean=null;
        }
        return adBean;
    }
    /**
     * Unlike the other parsers, this one expects a JSON object whose "messages" key holds the
     * array. A missing key throws and yields an empty list.
     */
    public static List<LiveInteractiveMessageBean> parseInteractiveMessageData(String js) {
        List<LiveInteractiveMessageBean> interactionList=new ArrayList<LiveInteractiveMessageBean>();
        try {
            JSONObject jsonObject=new JSONObject(js);
            JSONArray jsonArray=jsonObject.getJSONArray("messages");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsmessage = jsonArray.getJSONObject(i);
                LiveInteractiveMessageBean bean=new LiveInteractiveMessageBean();
                bean.setId(JsonUtil.parseJsonBykey(jsmessage,"id"));
                bean.setSession_id(JsonUtil.parseJsonBykey(jsmessage,"session_id"));
                bean.setSend_uid(JsonUtil.parseJsonBykey(jsmessage,"send_uid"));
                bean.setSend_uname(JsonUtil.parseJsonBykey(jsmessage,"send_uname"));
                bean.setSend_time(JsonUtil.parseJsonBykey(jsmessage,"send_time"));
                bean.setMessage(JsonUtil.parseJsonBykey(jsmessage,"message"));
                // The JSON key is spelled "longtitude" while the setter is setLongitude. The key
                // must match the payload exactly, so changing it would silently leave the value
                // unset.
                bean.setLongitude(JsonUtil.parseJsonBykey(jsmessage,"longtitude"));
                bean.setLatitude(JsonUtil.parseJsonBykey(jsmessage,"latitude"));
                try {
                    JSONObject jsonObject_avatar = jsmessage.getJSONObject("send_uavatar");
                    StringBuilder sendAvatar =new StringBuilder();
                    sendAvatar.append(JsonUtil.parseJsonBykey(jsonObject_avatar,"host")).append(JsonUtil.parseJsonBykey(jsonObject_avatar,"dir"))
                    .append(JsonUtil.parseJsonBykey(jsonObject_avatar,"filepath")).append(JsonUtil.parseJsonBykey(jsonObject_avatar,"filename"));
                    bean.setSend_uavatar(sendAvatar.toString());
                } catch (Exception e) {
                }
                try {
                    // Each image object becomes one URL in array order. If any element fails, the
                    // whole list is dropped for that message and setImgs is not called.
                    JSONArray jsonArray_img=jsmessage.getJSONArray("imgs");
                    ArrayList<String> imgUrls=new ArrayList<String>();
                    int size = jsonArray_img.length();
                    for (int j = 0; j < size; j++) {
                        JSONObject jsonImgs = jsonArray_img.getJSONObject(j);
                        StringBuilder imgurl =new StringBuilder();
                        imgurl.append(JsonUtil.parseJsonBykey(jsonImgs,"host")).append(JsonUtil.parseJsonBykey(jsonImgs,"dir"))
                        .append(JsonUtil.parseJsonBykey(jsonImgs,"filepath")).append(JsonUtil.parseJsonBykey(jsonImgs,"filename"));
                        imgUrls.add(imgurl.toString());
                    }
                    bean.setImgs(imgUrls);
                } catch (Exception e) {
                }
                try {
                    JSONArray jsonArray_audio=jsmessage.getJSONArray("audios");
                    // Only the first audio entry is used. An empty or missing "audios" array
                    // leaves the audio URL and duration unset.
                    JSONObject jsonAudios = jsonArray_audio.getJSONObject(0);
                    StringBuilder audiourl =new StringBuilder();
                    // Unlike the other URLs in this class, the audio URL skips "dir". It joins
                    // only host, filepath and filename.
                    audiourl.append(JsonUtil.parseJsonBykey(jsonAudios,"host")).append(JsonUtil.parseJsonBykey(jsonAudios,"filepath"))
                    .append(JsonUtil.parseJsonBykey(jsonAudios,"filename"));
                    bean.setAudio_url(audiourl.toString());
                    bean.setAudio_duration(JsonUtil.parseJsonBykey(jsonAudios,"audio_duration"));
                } catch (Exception e) {
                }
                interactionList.add(bean);
            }
        } catch (Exception e) {
            // Any exception outside the optional blocks empties the list, so a malformed message
            // discards all messages parsed before it.
            interactionList.clear();
        }
        return interactionList;
    }
}
