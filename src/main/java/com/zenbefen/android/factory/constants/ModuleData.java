/*
 * Holds the string keys used to read a module's settings, each a public static final field with no
 * behaviour of its own. A few keys, such as ui, name, api, icon and id, are bare names. Most are
 * built as Attrs plus a slash and a setting name, giving paths like attrs/titleColor. Every
 * initializer is a constant expression, so the Java compiler inlines these values into any class
 * that reads them, and changing a value means recompiling those classes too.
 */
package com.zenbefen.android.factory.constants;

public class ModuleData {

    /**
     * Bare keys like this one have no path prefix; they sit beside attrs rather than under it.
     */
    public static final String Ui = "ui";
    /**
     * Prefix segment shared by the nested keys below: each Attrs + "/x" resolves to "attrs/x", so
     * ListBackground is attrs/listBackground. Editing this value renames every such key, but not
     * the literals Index_Content and VodPlayAutoNext.
     */
    public static final String Attrs = "attrs";
    public static final String Name = "name";
    public static final String API = "api";
    /**
     * The field is named WebUrl but the key text is webview; a lookup uses the string value, not
     * the field name.
     */
    public static final String WebUrl = "webview";
    public static final String Icon = "icon";
    public static final String Pic = "pic";
    public static final String English_Name = "english_name";
    public static final String ListBackground = Attrs + "/listBackground";
    public static final String TitleColor = Attrs + "/titleColor";
    public static final String TitleLines = Attrs + "/titleLines";
    public static final String TitleTextSize = Attrs + "/titleTextSize";
    public static final String TitleTextLeading = Attrs + "/titleTextLeading";
    public static final String BriefColor = Attrs + "/briefColor";
    public static final String BriefLines = Attrs + "/briefLines";
    public static final String BriefTextSize = Attrs + "/briefTextSize";
    public static final String BriefTextLeading = Attrs + "/briefTextLeading";
    public static final String DividerColor = Attrs + "/dividerColor";
    public static final String SHARE_SET_LINK = Attrs + "/shareSetLink";
    public static final String ShowBrief = Attrs + "/showBrief";
    public static final String ShowTitle = Attrs + "/showTitle";
    public static final String ShowTime = Attrs + "/showTime";
    public static final String ShowViews = Attrs + "/showViews";
    public static final String Card_Color = Attrs + "/card_color";
    public static final String Card_Item_Baseline_Color = Attrs + "/card_item_baseline_color";
    public static final String Card_Item_Topline_Color = Attrs + "/card_item_topline_color";
    public static final String Card_Content_Side_Distance = Attrs + "/card_content_side_distance";
    public static final String Card_Content_Top_Distance = Attrs + "/card_content_top_distance";
    public static final String Card_Horizontal_Space = Attrs + "/card_horizontal_space";
    public static final String Card_Vertical_Space = Attrs + "/card_vertical_space";
    public static final String ButtonBgColor = Attrs + "/button_backgroundcolor";
    /**
     * Has no attrs prefix, unlike the button colour key above it, so it resolves to plain
     * button_go.
     */
    public static final String ButtonGo = "button_go";
    public static final String ColumnStyle = Attrs + "/columnStyle";
    public static final String ItemPicWidth = Attrs + "/itemPicWidth";
    public static final String ItemPicHeight = Attrs + "/itemPicHeight";
    public static final String CornerPicLocation = Attrs + "/cornerPicLocation";
    public static final String ItemHeight = Attrs + "/itemHeight";
    public static final String ShowNumRow = Attrs + "/showNumRow";
    public static final String NavBarTitle = Attrs + "/navBarTitle";
    public static final String NavBarBackground = Attrs + "/navBarBackground";
    public static final String NavBarShortCut = Attrs + "/navBarShortCut";
    public static final String NavBarTitleColor = Attrs + "/navBarTitleColor";
    public static final String ShouldShowNavLogo = Attrs + "/shouldShowNavLogo";
    /**
     * Module_Id is a bare key while Module_Type sits under attrs, so the two resolve to module_id
     * and attrs/module_type.
     */
    public static final String Module_Id = "module_id";
    public static final String Module_Type = Attrs + "/module_type";
    public static final String OpenColumn = Attrs + "/openColumn";
    public static final String ListPicShow = Attrs + "/listpicshow";
    public static final String ShowFloatWindow = Attrs +"/showfloatwindow";
    public static final String NavigateImageLeft = Attrs + "/navigate_image_left";
    public static final String Title_Center = Attrs + "/title_center";
    public static final String SHARE_SET_TITLE = Attrs + "/shareSetTitle";
    public static final String SHARE_SET_BRIEF = Attrs + "/shareSetBrief";
    public static final String Navigate_Left_Action = Attrs + "/navigate_left_action";
    public static final String Navigate_Right_Action = Attrs + "/navigate_right_action";
    public static final String ShowSlide = Attrs + "/showSlide";
    public static final String NeedContributeLogin = Attrs + "/need_contribute_login";
    public static final String Sign = "sign";
    /**
     * Id and Column_id are top-level keys; Column_id resolves to column_id, distinct from every
     * attrs key.
     */
    public static final String Id = "id";
    public static final String SlidePicCount = Attrs + "/slidePicCount";
    public static final String Column_id = "column_id";
    /**
     * SlideScale, SlideHeight and the ratio key are separate entries, e.g. attrs/slideHeight and
     * attrs/slideImageHeightAsWidthRatio; nothing here derives one from another.
     */
    public static final String SlideScale = Attrs + "/slideScale";
    public static final String SlideHeight = Attrs + "/slideHeight";
    public static final String SlideImageHeightAsWidthRatio = Attrs + "/slideImageHeightAsWidthRatio";
    public static final String SliderStyle = Attrs + "/sliderStyle";
    public static final String SlideTitleBold = Attrs + "/slideTitleBold";
    /**
     * The key text is spelled colomnUnchangeTitle, and a lookup must use this exact spelling to
     * match.
     */
    public static final String ColomnUnchangeTitle = Attrs + "/colomnUnchangeTitle";
    public static final String ColumnUnderLineHeight = Attrs + "/columnUnderLineHeight";
    public static final String ForceShowTitle = Attrs +"/forceShowTitle";
    public static final String ColumnSpace = Attrs + "/columnSpace";
    public static final String ColumnHeight = Attrs + "/columnHeight";
    public static final String ColumnFontColor = Attrs + "/columnFontColor";
    public static final String ColumnFontSize = Attrs + "/columnFontSize";
    public static final String ColumnCheckedBackgroundColor = Attrs + "/columnCheckedBackgroundColor";
    public static final String ColumnBackgroundColor = Attrs + "/columnBackgroundColor";
    public static final String ColumnLocalCity = Attrs +"/columnLocalCity";
    public static final String ModuleIconPercent = Attrs + "/moduleIconPercent";
    public static final String TitleBgColor = Attrs + "/titleBgColor";
    public static final String TitleBgAlpha = Attrs + "/titleBgAlpha";
    public static final String ShouldShowSlideTitle = Attrs + "/shouldShowSlideTitle";
    public static final String ShowOrderFunctions = Attrs + "/showOrderFunctions";
    public static final String WidthHeightPercent = Attrs + "/widthHeightPercent";
    public static final String ModulePagerStyle = Attrs + "/modulePagerStyle";
    /**
     * Named in lower case unlike its neighbours; resolves to attrs/defaultpager.
     */
    public static final String defaultpager = Attrs + "/defaultpager";
    public static final String IsOpenHeader = Attrs + "/isOpenHeader";
    /**
     * Starts with an underscore and has no attrs prefix, so its value is just _listStyleSet.
     */
    public static final String ListStyleSet = "_listStyleSet";
    public static final String ColumnBackgroundColorAlpha = Attrs + "/columnBackgroundColorAlpha";
    public static final String ColumnCheckedBackgroundColorAlpha = Attrs + "/columnCheckedBackgroundColorAlpha";
    /**
     * Resolves to attrs/moduleIsLevel2. Field names here follow no single case rule, so copy the
     * value rather than deriving it from the name.
     */
    public static final String ModuleIsLevel2 = Attrs + "/moduleIsLevel2";
    public static final String IsOpenComment =Attrs + "/isOpenComment";
    public static final String IsOpenShare = Attrs + "/isOpenShare";
    public static final String OpenColumnSort = Attrs +"/openColumnSort";
    public static final String ColumnAverage =  Attrs + "/columnAverage";
    public static final String ContributeListStyle = Attrs + "/contributeListStyle";
    public static final String ModuleDetailSlide = Attrs + "/moduleDetailSlide";
    public static final String tabar_navi =  Attrs + "/tabar_navi";
    /**
     * Written as a literal rather than Attrs + "/index_content". It equals that expression now,
     * but it would not follow a change to Attrs.
     */
    public static final String Index_Content = "attrs/index_content";
    public static final String showModuleCustomization = Attrs + "/showModuleCustomization";
    public static final String showCoverColumn = Attrs + "/showCoverColumn";
    /**
     * Also a literal path, so it keeps the attrs/ segment even if Attrs changes.
     */
    public static final String VodPlayAutoNext = "attrs/vodPlayAutoNext";//视频播放完成后自动播放下一视频
}
