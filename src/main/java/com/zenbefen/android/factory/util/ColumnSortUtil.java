package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.TagBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Merges server tag lists with the tags stored under one sign.
 */
public class ColumnSortUtil {


	private FinalDb fdb;
	private String sign;
	
	public ColumnSortUtil(FinalDb fdb,String sign) {
		this.fdb = fdb;
		this.sign = sign;
	}
	
	private boolean isListEmpty(List<TagBean> netlist){
		if(netlist == null || netlist.size() == 0){
			return true;
		}
		return false;
	}
	
	@SuppressWarnings("unchecked")
	public List<TagBean> getComparedList(ArrayList<TagBean> netlist){
		List<TagBean> dblist = (List<TagBean>) this.getTagList();
		List<TagBean> new_list = new ArrayList<TagBean>();
		// A second fetch, so removals below do not touch dblist while it is iterated.
		new_list = (List<TagBean>) this.getTagList();
		String net_listString = " ";
		String db_listString = " ";
		// Both empty gives null; exactly one empty returns the other list as is.
		if(isListEmpty(netlist) && isListEmpty(dblist)){
			new_list = null;
		}else if(!isListEmpty(netlist) && !isListEmpty(dblist)){
			for(int i = 0,l=netlist.size();i < l;i ++){
				// Ids are joined with spaces and matched with the spaces around them, so only a
				// whole id counts as present.
				net_listString += netlist.get(i).getId()+" ";
			}
			for(int i = 0,l=dblist.size();i < l;i ++){
				db_listString += dblist.get(i).getId()+" ";
			}
			// Stored tags missing from the server are dropped; new server tags are appended, so
			// stored order is kept first.
			for(int j = 0,m = dblist.size();j < m;j ++){
				if(!net_listString.contains(" " + dblist.get(j).getId() + " ")){
					new_list.remove(dblist.get(j));
				}
			}
			for(int i = 0,l=netlist.size(); i < l ;i ++){
				if(!db_listString.contains(" " + netlist.get(i).getId() + " ")){
					new_list.add(netlist.get(i));
				}
			}
		}else if(isListEmpty(netlist) || isListEmpty(dblist)){
			new_list = isListEmpty(netlist) ? dblist : netlist;
		}
		return new_list;
	}
	
	
	/**
	 * Replaces the tags stored under this sign with the given list tagged with this sign.
	 */
	public void saveColumn(List<TagBean> list){
		deleteAllColumn();
		for(TagBean bean : list){
			bean.setSign(sign);
			fdb.save(bean);
		}
	}
	
	public void deleteAllColumn(){
	    fdb.deleteByWhere(TagBean.class, "sign=?", sign);
	}
	
	public void deleteColumn(TagBean bean){
		// quotes are doubled so values cannot break out of the SQL literal
		fdb.deleteByWhere(TagBean.class, "id='" + String.valueOf(bean.getId()).replace("'", "''") + "' and sign='" + String.valueOf(bean.getSign()).replace("'", "''") + "'");
	}
	
	@SuppressWarnings("unchecked")
	public List<TagBean> getTagList(){
		// Quotes are doubled so the sign stays inside the SQL literal.
		List<TagBean> list = (List<TagBean>)fdb.findAllByWhere(TagBean.class, "sign='"+String.valueOf(sign).replace("'", "''")+"'");
		return list;
	}
}
