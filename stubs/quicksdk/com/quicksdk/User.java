/* Stand-in for the QuickSDK channel library (see README). */
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Sign-in through a plain dialog, and the game's role reports. */
public class User {

	private static final User INSTANCE = new User();

	private GameRoleInfo gameRoleInfo;
	private boolean newRole;

	public static User getInstance() { return INSTANCE; }

	/** A user name signs in with a uid made from it and a new token; an empty one fails. */
	public void login(Activity activity) {
		// Where QuickSDK opens the channel's own sign-in, this stub shows only a local dialog and
		// makes up the UserInfo itself.
		final EditText name = new EditText(activity);
		name.setHint("User name");
		new AlertDialog.Builder(activity).setTitle("Sign in").setView(name)
				.setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String userName = name.getText().toString().trim();
						if (userName.isEmpty()) {
							QuickSDK.getInstance().getLoginNotifier().onFailed("empty user name", "");
							return;
						}
						String uid = UUID.nameUUIDFromBytes(userName.getBytes(StandardCharsets.UTF_8)).toString();
						QuickSDK.getInstance().getLoginNotifier().onSuccess(
								new UserInfo(uid, userName, UUID.randomUUID().toString()));
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						QuickSDK.getInstance().getLoginNotifier().onCancel();
					}
				}).show();
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
		Log.i(Sdk.TAG, "role " + roleInfo.getGameRoleID() + " " + roleInfo.getGameRoleName() + " new=" + isCreateRole);
		gameRoleInfo = roleInfo;
		newRole = isCreateRole;
	}

	public GameRoleInfo getGameRoleInfo() { return gameRoleInfo; }

	public boolean isNewRole() { return newRole; }
}
