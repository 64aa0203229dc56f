/*
 * Holds, in one shared instance, the list of photos picked for sending, and turns it into JSON for
 * upload. Lookups scan the list linearly by image id or by path. getNextPhotoModel walks the list
 * using premierid as a cursor. Serialization skips every field marked with MyExclus, so only each
 * photo's id and base string are sent, while bitmaps, names, extensions and paths stay local.
 */
package com.beltato.supersdk.model;

import android.graphics.Bitmap;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 发送图片数据bean
 * 
 *
 */
public class PictrueData {

	private static PictrueData pictrueData = null;

	List<PhotoModel> lists = new ArrayList<PictrueData.PhotoModel>();

	private String premierid;
	
	
	
	

	public String getPremierid() {
		return premierid;
	}

	/**
	 * Returns the first photo whose id differs from premierid and makes it the new premierid. With
	 * ids [a, b] and premierid null, successive calls return a, then b, then a again. With a
	 * single photo, the second call returns null. Every photo needs a non-null imageid.
	 */
	public PhotoModel getNextPhotoModel() {
		for (PhotoModel model: lists) {
			if (! model.getImageid().equals(premierid)) {
				this.setPremierid(model.getImageid());
				return  model;
		}
		}
		return null;
	}

	public void setPremierid(String premierid) {
		this.premierid = premierid;
	}

	/**
	 * Matches on imagepath, so every photo in the list must have a non-null path.
	 */
	public boolean contains(String iamgepath) {
		
		for (PhotoModel model : lists) {
			if (model.getImagepath().equals(iamgepath)) {
				return true;
			}
		}
		return false;
	}

	public static PictrueData getInstance() {

		if (pictrueData == null) {

			pictrueData = new PictrueData();

		}

		return pictrueData;

	}

	public List<PhotoModel> getLists() {
		return lists;
	}

	public PhotoModel getPhotoModel(String id) {
		for (PhotoModel model : lists) {
			if (model.getImageid().equals(id)) {
				return model;
			}
		}
		return null;
	}

	public String getJsonFromPictrueData() {

		GsonBuilder gsonBuilder = new GsonBuilder();

		gsonBuilder.setExclusionStrategies(new MyExclusionStrategy());

		Gson gson = gsonBuilder.create();

		// Under Gson's default settings null fields are also left out, e.g.
		// [{"imageid":"1","imagebase":"..."}].
		return gson.toJson(lists);
	}

	public void add(PhotoModel model) {
		lists.add(model);
	}

	/**
	 * Removes every photo with the given id, not just the first. It uses the iterator so the list
	 * can shrink while it is being walked.
	 */
	public void remove(String id) {
		Iterator iterator = lists.iterator();
		while (iterator.hasNext()) {
			PhotoModel model = (PhotoModel) iterator.next();
			if (model.getImageid().equals(id)) {
				iterator.remove();
			}
		}
	}

	public void clear() {
		lists.clear();
	}

	public static class PhotoModel {
		@MyExclus
		Bitmap originalImg;
		public Bitmap getOriginalImg() {
			return originalImg;
		}

		public void setOriginalImg(Bitmap originalImg) {
			this.originalImg = originalImg;
		}

		@MyExclus
		String imagename;

		@MyExclus
		String imageExtension;

		String imageid;

		String imagebase;

		@MyExclus
		Bitmap bitmap;

		@MyExclus
		String imagepath;

		
		public String getImagename() {
			return imagename;
		}

		public void setImagename(String imagename) {
			this.imagename = imagename;
		}

		public String getImageExtension() {
			return imageExtension;
		}

		public void setImageExtension(String imageExtension) {
			this.imageExtension = imageExtension;
		}

		public String getImageid() {
			return imageid;
		}

		public void setImageid(String imageid) {
			this.imageid = imageid;
		}

		public String getImagebase() {
			return imagebase;
		}

		public void setImagebase(String imagebase) {
			this.imagebase = imagebase;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public String getImagepath() {
			return imagepath;
		}

		public void setImagepath(String imagepath) {
			this.imagepath = imagepath;
		}

	}

	/**
	 * An inner class, so it is created from an instance. shouldSkipClass returns false, so no
	 * whole type is ever excluded.
	 */
	public class MyExclusionStrategy implements ExclusionStrategy {
		@SuppressWarnings("unchecked")
		@Override
		public boolean shouldSkipField(FieldAttributes f) {
			return f.getAnnotation(MyExclus.class) != null;
		}
		@SuppressWarnings("unchecked")
		@Override
		public boolean shouldSkipClass(Class<?> paramClass) {
			return false;
		}

	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface MyExclus {

	}

}
