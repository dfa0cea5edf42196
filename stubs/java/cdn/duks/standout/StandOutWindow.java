// Stand-in for the StandOut floating-window library (repackaged, not served by a registry): a
// Service that shows each window's view through the WindowManager, hands data sent with sendData
// to onReceiveData, and keeps a notification while windows are open.
package cdn.duks.standout;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import cdn.duks.standout.constants.StandOutFlags;
import cdn.duks.standout.ui.Window;

public abstract class StandOutWindow extends Service {

	public static final String ACTION_SHOW = "SHOW";
	public static final String ACTION_SEND_DATA = "SEND_DATA";
	private static final String CHANNEL = "B2B_channel";
	private static final int NOTIFICATION_ID = 0x5700;

	/** Window layout with the size limits of resizing. */
	public class StandOutLayoutParams extends WindowManager.LayoutParams {
		public int minWidth, minHeight, maxWidth, maxHeight;

		public StandOutLayoutParams(int id, int w, int h) {
			super(w, h, Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
			gravity = Gravity.TOP | Gravity.LEFT;
			if ((getFlags(id) & StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE) != 0) flags |= FLAG_NOT_FOCUSABLE;
			minWidth = minHeight = 0;
			maxWidth = maxHeight = Integer.MAX_VALUE;
		}

		public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos) {
			this(id, w, h);
			x = xpos;
			y = ypos;
		}
	}

	private final SparseArray<Window> windows = new SparseArray<Window>();
	private boolean serviceState;

	public static void showInVisible(Context context, Class<? extends StandOutWindow> cls, int id) {
		context.startService(new Intent(context, cls).setAction(ACTION_SHOW).putExtra("id", id));
	}

	public static void sendData(Context context, Class<? extends StandOutWindow> cls, int toId, int requestCode, Bundle data,
			Class<? extends StandOutWindow> fromCls, int fromId) {
		context.startService(new Intent(context, cls).setAction(ACTION_SEND_DATA).putExtra("id", toId)
				.putExtra("requestCode", requestCode).putExtra("data", data)
				.putExtra("fromCls", fromCls).putExtra("fromId", fromId));
	}

	public abstract String getAppName();

	public abstract int getAppIcon();

	public abstract void createAndAttachView(int id, FrameLayout frame);

	public abstract StandOutLayoutParams getParams(int id, Window window);

	public int getFlags(int id) { return 0; }

	public String getPersistentNotificationMessage(int id) { return ""; }

	public RemoteViews getRemoteNotificationView() { return null; }

	public boolean onClose(int id, Window window) { return false; }

	public void onResize(int id, Window window, View view, MotionEvent event) { }

	public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) { }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			int id = intent.getIntExtra("id", 0);
			if (ACTION_SHOW.equals(intent.getAction())) {
				show(id);
			} else if (ACTION_SEND_DATA.equals(intent.getAction())) {
				show(id);
				onReceiveData(id, intent.getIntExtra("requestCode", 0), intent.getBundleExtra("data"),
						(Class<? extends StandOutWindow>) intent.getSerializableExtra("fromCls"), intent.getIntExtra("fromId", 0));
			}
		}
		return START_NOT_STICKY;
	}

	/** Makes the window of id (once): the subclass fills its body, then it is added to the screen. */
	public Window show(int id) {
		Window window = windows.get(id);
		if (window != null) return window;
		window = new Window(this, id);
		createAndAttachView(id, window.getBody());
		StandOutLayoutParams params = getParams(id, window);
		window.setLayoutParams(params);
		windows.put(id, window);
		((WindowManager) getSystemService(WINDOW_SERVICE)).addView(window, params);
		updateNotification();
		return window;
	}

	public Window getWindow(int id) {
		return windows.get(id);
	}

	/** Closes the window of id unless onClose keeps it. */
	public void close(int id) {
		Window window = windows.get(id);
		if (window == null || onClose(id, window)) return;
		windows.remove(id);
		((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(window);
		if (windows.size() == 0) {
			stopForeground(true);
			stopSelf();
		}
	}

	/** Set while the service hands its window back to the app. */
	public void setServiceState(boolean state) {
		serviceState = state;
	}

	public boolean getServiceState() {
		return serviceState;
	}

	/** Shows the persistent notification, with the subclass's own view when it gives one. */
	public void updateNotification() {
		Notification.Builder b = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL) : new Notification.Builder(this);
		b.setSmallIcon(getAppIcon()).setContentTitle(getAppName()).setContentText(getPersistentNotificationMessage(0)).setOngoing(true);
		RemoteViews views = getRemoteNotificationView();
		if (views != null) b.setContent(views);
		startForeground(NOTIFICATION_ID, b.build());
	}

	@Override
	public void onDestroy() {
		for (int i = windows.size() - 1; i >= 0; i--) {
			Window window = windows.valueAt(i);
			onClose(windows.keyAt(i), window);
			((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(window);
		}
		windows.clear();
		super.onDestroy();
	}
}
