// Stand-in for Firebase Cloud Messaging's RemoteMessage: a message kept in a Bundle with the FCM keys
// ("google.message_id", "from", "gcm.notification.*", the rest being the data pairs). Parcelable, so the
// app can store and reload it (MyFcmListenerService's lost messages).
package com.google.firebase.messaging;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage implements Parcelable {
	final Bundle bundle;

	public RemoteMessage(Bundle bundle) {
		this.bundle = bundle;
	}

	public String getMessageId() {
		return bundle.getString("google.message_id");
	}

	public String getFrom() {
		return bundle.getString("from");
	}

	public Map<String, String> getData() {
		Map<String, String> data = new HashMap<String, String>();
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			if (value instanceof String && !key.equals("from") && !key.startsWith("google.") && !key.startsWith("gcm."))
				data.put(key, (String) value);
		}
		return data;
	}

	public Notification getNotification() {
		for (String key : bundle.keySet()) {
			if (key.startsWith("gcm.notification."))
				return new Notification(bundle);
		}
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeBundle(bundle);
	}

	public static final Parcelable.Creator<RemoteMessage> CREATOR = new Parcelable.Creator<RemoteMessage>() {
		@Override
		public RemoteMessage createFromParcel(Parcel in) {
			return new RemoteMessage(in.readBundle(RemoteMessage.class.getClassLoader()));
		}

		@Override
		public RemoteMessage[] newArray(int size) {
			return new RemoteMessage[size];
		}
	};

	public static class Notification {
		final Bundle bundle;

		Notification(Bundle bundle) {
			this.bundle = bundle;
		}

		String field(String name) {
			return bundle.getString("gcm.notification." + name);
		}

		public String getTitle() {
			return field("title");
		}

		public String getBody() {
			return field("body");
		}

		public String getIcon() {
			return field("icon");
		}

		public String getSound() {
			return field("sound");
		}

		public String getTag() {
			return field("tag");
		}

		/** Title (the app reads the title and the text through these two short names). */
		public String f() {
			return getTitle();
		}

		/** Text. */
		public String a() {
			return getBody();
		}
	}
}
