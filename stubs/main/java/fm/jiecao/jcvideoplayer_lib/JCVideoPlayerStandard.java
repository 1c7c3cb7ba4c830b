// Stand-in replacement for the prebuilt fm.jiecao player library: the standard player with the
// casting panel and waiting view, with only the members the app calls.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class JCVideoPlayerStandard extends JCVideoPlayer {
	private final LinearLayout castPanel;
	private final TextView deviceNameView, waitingView;
	private final Button disconnectButton, localPlayButton;
	private boolean remoteShowing;

	public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
		castPanel = new LinearLayout(context);
		castPanel.setOrientation(LinearLayout.VERTICAL);
		castPanel.setGravity(Gravity.CENTER);
		castPanel.setBackgroundColor(0xE010243F);
		castPanel.setPadding(dp(24), dp(16), dp(24), dp(16));
		castPanel.addView(deviceNameView = text(""));
		castPanel.addView(disconnectButton = button("断开投屏"));
		castPanel.addView(localPlayButton = button("本地播放"));
		castPanel.setVisibility(GONE);
		// Over the video area and after the bars (so view searches meet the bars first), below the
		// two dialogs the base view added last.
		addView(castPanel, 3, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		waitingView = text("正在连接…");
		waitingView.setTextColor(0xFFFFD54F);
		waitingView.setBackgroundColor(0xE0424242);
		waitingView.setPadding(dp(20), dp(14), dp(20), dp(14));
		waitingView.setVisibility(GONE);
		addView(waitingView, 4, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setIsRemotePlushShowState(boolean state) { remoteShowing = state; }
	public boolean getIsRemotePlushShowState() { return remoteShowing; }

	/** Shows the casting panel. */
	public void v() { castPanel.setVisibility(VISIBLE); }
	/** Hides the casting panel. */
	public void w() { castPanel.setVisibility(GONE); }
	/** Shows the waiting view. */
	public void x() { waitingView.setVisibility(VISIBLE); }
	/** Hides the waiting view. */
	public void y() { waitingView.setVisibility(GONE); }

	public void setDeviceName(String name) { deviceNameView.setText(name); }
	public void setDisconnectPushClickListener(OnClickListener l) { disconnectButton.setOnClickListener(l); }
	public void setLocalVedioPlayClickListener(OnClickListener l) { localPlayButton.setOnClickListener(l); }
}
