package com.veltavel.flyelephant;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;

/**
 * The application: sets up the image loader at start and keeps the customers' user infos, by
 * which conversations show a name and a photo.
 */
public class FEContext extends Application {

	private static FEContext instance;

	private ArrayList<RongIMClient.UserInfo> friends = new ArrayList<RongIMClient.UserInfo>();

	public static FEContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void setFriends(ArrayList<RongIMClient.UserInfo> userInfos) {
		friends = userInfos;
	}

	public ArrayList<RongIMClient.UserInfo> getUserInfoList() {
		return friends;
	}

	public RongIMClient.UserInfo getUserInfoById(String userId) {
		for (RongIMClient.UserInfo info : friends) {
			if (info.getUserId().equals(userId)) {
				return info;
			}
		}
		return null;
	}
}
