// Stand-in for the StandOut floating-window library (repackaged, not served by a registry): the
// floating window, a frame holding the body the service fills.
package cdn.duks.standout.ui;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cdn.duks.standout.StandOutWindow;

public class Window extends FrameLayout {

	public final int id;
	private final FrameLayout body;

	public Window(Context context, int id) {
		super(context);
		this.id = id;
		body = new FrameLayout(context);
		addView(body, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public FrameLayout getBody() {
		return body;
	}

	public Editor edit() {
		return new Editor();
	}

	/** Changes of size and anchor, applied to the window by commit(). */
	public class Editor {
		private final StandOutWindow.StandOutLayoutParams params = (StandOutWindow.StandOutLayoutParams) getLayoutParams();
		private float anchorX, anchorY;

		public Editor setAnchorPoint(float x, float y) {
			anchorX = x;
			anchorY = y;
			return this;
		}

		public Editor setSize(int width, int height) {
			if (params != null) {
				params.x += (int) ((params.width - width) * anchorX);
				params.y += (int) ((params.height - height) * anchorY);
				params.width = width;
				params.height = height;
			}
			return this;
		}

		public void commit() {
			if (params == null) return;
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			if (isAttachedToWindow()) wm.updateViewLayout(Window.this, params);
			else setLayoutParams(params);
		}
	}
}
