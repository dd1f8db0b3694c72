/*
 * Describes one application entry as a serializable record of public fields. The @Expose markers
 * let a Gson instance built with excludeFieldsWithoutExposeAnnotation read and write each field,
 * and Gson skips any unmarked field. Java serialization also carries the record, and toString
 * prints every field by name.
 */
package com.obbemex.phoneassistant.appcenter;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Apkg implements Serializable {
	/**
	 * Java serialization checks this value when it reads an object back. Data written under a
	 * different value fails with InvalidClassException.
	 */
	private static final long serialVersionUID = 2L;
	//id:唯一标识码 
	@Expose
	public Integer id                     ;
	//版本名称
	@Expose
	public String version_name            ;
	//应用包名
	@Expose
	public String package_name            ;
	//服务器端ID
	@Expose
	public String uuid                    ;
	//用户ID
	@Expose
	public Integer uId                    ;
	//用于盒子未区分小白的，用于区分的字符串
	@Expose
	public String channel_uuid            ;
	//从不同不同的应用商店应用
	@Expose
	public String market_uuid             ;
	//9为小白，否则为其他
	@Expose
	public String host_classify             ;
	//应用名字
	@Expose
	public String content_name            ;
	//应用类型 有3种类型 0   1  2
	@Expose
	public String content_type            ;
	//应用小图标
	@Expose
	public String icon_url                ;
	//应用大图标
	@Expose
	public String image_url               ;
	//应用点击量
	@Expose
	public Integer click_times              ;
	//创建人
	@Expose
	public String creator                 ;
	//创建时间
	@Expose
	public String create_time             ;
	//第二桌面的活动后缀，用于记录该应用装在第二桌面时应启动的后缀
	@Expose
	public String second_activity;
	//用于区分不同类型的应用,9为小白
	@Expose
	public Integer classify_id;
	//推广用的图片
	@Expose
	public String second_activity_image;
	
	@Override
	public String toString() {
		// String concatenation turns each null field into the text null, so this never throws on a
		// partly filled record.
		return "Apkg [id=" + id + ", version_name=" + version_name
				+ ", package_name=" + package_name + ", uuid=" + uuid
				+ ", uId=" + uId + ", channel_uuid=" + channel_uuid
				+ ", market_uuid=" + market_uuid + ", host_classify=" + host_classify
				+ ", content_name=" + content_name + ", content_type="
				+ content_type + ", icon_url=" + icon_url + ", image_url="
				+ image_url + ", click_times=" + click_times + ", creator="
				+ creator + ", create_time=" + create_time
				+ ", second_activity=" + second_activity + ", classify_id="
				+ classify_id + ", second_activity_image="
				+ second_activity_image + "]";
	}
	
	
	
}
