package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;

/**
 * Stand-in for the ShareSDK share service (not rebuilt here): hands out the platforms and records
 * what is shared, as "platform name" and its parameters.
 */
public class ShareSDK {
	private static final List<Platform.ShareParams> SHARED = Collections.synchronizedList(new ArrayList<Platform.ShareParams>());

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}

	/** Everything shared so far, oldest first. */
	public static List<Platform.ShareParams> getShared() {
		return SHARED;
	}
}
