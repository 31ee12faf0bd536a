/*
 * Holds the service addresses and the image save folder as constants, and builds the menu list by
 * reading a bundled raw JSON resource and parsing it with Gson. deleteString is a separate string
 * helper.
 */
package com.garritix.student.shouchaobao.common;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garritix.student.shouchaobao.R;
import com.garritix.student.shouchaobao.entity.Menu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;

public class Utils {
	public static final String scb_list_url="http://api.example/get_scb_list";
	public static final String scb_byid_url="http://api.example/get_detail_by_id";
	public static final String scbdetail_url="http://api.example/scbdetail";
	public static final String search_scblist_url="http://api.example/search_scb_list";
	//保存图片的路径
	public static final String DEFAULT_SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory() + File.separator + "scb" +File.separator;
	
	/**
	 * 从本地资源文件中 读取json并解析出menu
	 * @param context
	 * @return
     */
	public static List<Menu> getMenu(Context context){
		String json = readFileFromRaw(context,R.raw.shouchaobao);
		if(json!=null){
			return (new Gson()).fromJson(json, new TypeToken<List<Menu>>() {}.getType());
		}
		// Reached when the resource could not be read, so callers must handle a null list.
		return null;
	}

	/**
	 * 从本地资源文件中 读取json 字符传
	 * @param context
	 * @param id
     * @return
     */
	public static String readFileFromRaw(Context context,int id){
		if(context==null||id<0){
			return null;
		}
		int maxlen=1024;
		int length=0;
		byte[] buffer = new byte[maxlen];
		try {
			InputStream inputStream=context.getResources().openRawResource(id);
			ByteArrayOutputStream output =new ByteArrayOutputStream();
			// Reads chunks of up to 1024 bytes until read returns -1 at the end of the stream, and
			// turns the bytes into text only after all of them are collected.
			while ((length = inputStream.read(buffer)) != -1) {
			    output.write(buffer, 0, length);
			}
			output.close();
			inputStream.close();
			return output.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 删除字符串中所有指定的字符
	 * @param str
	 * @param deletechar
     * @return
     */
	public static String deleteString(String str,char deletechar){
		String newStr="";
		for(int i=0;i<str.length();i++){
			// Example: deleteString("a-b-c", '-') returns "abc".
			if(str.charAt(i)!=deletechar){
				newStr+=str.charAt(i);
			}
		}
		return newStr;
	}
}
