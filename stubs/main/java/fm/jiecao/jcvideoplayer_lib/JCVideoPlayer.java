// Stand-in replacement for the prebuilt fm.jiecao player library: a small local video player view
// built in code, with only the members the app calls.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class JCVideoPlayer extends FrameLayout {
	private static final String TAG = "JCVideoPlayer";
	private static final int THRESHOLD = 80, MATCH = LayoutParams.MATCH_PARENT, WRAP = LayoutParams.WRAP_CONTENT;
	/** The view whose MediaPlayer is the one local playback; released by u(). */
	private static WeakReference<JCVideoPlayer> current;

	private final FrameLayout container;
	private final SurfaceView surface;
	private final LinearLayout topBar, bottomBar;
	private final Button backButton, castButton;
	private final TextView titleView, currentTimeView, totalTimeView, progressDialog, volumeDialog;
	private final ImageView startButton;
	private final SeekBar seekBar;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable ticker = this::refresh;
	private SurfaceHolder holder;
	private MediaPlayer player;
	private boolean prepared, wantPlay, completed, dragging, seeking, changingVolume;
	private String url;
	/** Start position and span length in ms; a span of 0 means the whole video. */
	private int seekStart, seekSpan, downPosition, seekTarget, downVolume;
	private float downX, downY;

	JCVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		container = new FrameLayout(context);
		container.setClickable(true);
		surface = new SurfaceView(context);
		surface.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override public void surfaceCreated(SurfaceHolder h) { holder = h; attachDisplay(); }
			@Override public void surfaceChanged(SurfaceHolder h, int format, int w, int ht) { }
			@Override public void surfaceDestroyed(SurfaceHolder h) { holder = null; attachDisplay(); }
		});
		container.addView(surface, new LayoutParams(MATCH, MATCH, Gravity.CENTER));
		addView(container, new LayoutParams(MATCH, MATCH));

		topBar = bar(Gravity.TOP);
		topBar.addView(backButton = button("返回"));
		topBar.addView(titleView = text(""), new LinearLayout.LayoutParams(0, WRAP, 1));
		topBar.addView(castButton = button("投屏"));

		bottomBar = bar(Gravity.BOTTOM);
		startButton = new ImageView(context);
		startButton.setClickable(true);
		setStartButtonRes(false);
		bottomBar.addView(startButton, new LinearLayout.LayoutParams(dp(48), dp(48)));
		bottomBar.addView(currentTimeView = text(format(0)));
		bottomBar.addView(seekBar = new SeekBar(context), new LinearLayout.LayoutParams(0, WRAP, 1));
		bottomBar.addView(totalTimeView = text(format(0)));

		progressDialog = dialog(Gravity.CENTER);
		volumeDialog = dialog(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	}

	/** Releases the local playback of every player. */
	public static void u() {
		JCVideoPlayer p = current == null ? null : current.get();
		current = null;
		if (p != null) p.release();
	}

	/** Sets the video URL; objects[0] is the title. */
	public void a(String url, Object[] objects) {
		this.url = url;
		titleView.setText(objects != null && objects.length > 0 ? String.valueOf(objects[0]) : "");
	}

	/** Start button's local action: starts local playback, then pauses / resumes it. */
	public void h() {
		if (player == null) {
			start();
		} else if (!prepared) {
			wantPlay = !wantPlay;
			setStartButtonRes(wantPlay);
		} else if (player.isPlaying()) {
			player.pause();
			setStartButtonRes(false);
		} else {
			if (completed || seekSpan > 0 && player.getCurrentPosition() >= seekStart + seekSpan) player.seekTo(seekStart);
			completed = false;
			player.start();
			setStartButtonRes(true);
		}
		refresh();
	}

	private void start() {
		JCVideoPlayer old = current == null ? null : current.get();
		if (old != null && old != this) old.release();
		current = new WeakReference<>(this);
		MediaPlayer mp = new MediaPlayer();
		player = mp;
		prepared = completed = false;
		wantPlay = true;
		setStartButtonRes(true);
		mp.setOnPreparedListener(m -> {
			if (m != player) return;
			prepared = true;
			if (seekStart > 0) m.seekTo(seekStart);
			if (wantPlay) m.start();
			refresh();
		});
		mp.setOnCompletionListener(m -> {
			completed = true;
			setStartButtonRes(false);
			refresh();
		});
		mp.setOnSeekCompleteListener(m -> refresh());
		mp.setOnErrorListener((m, what, extra) -> {
			Log.w(TAG, "playback error " + what + "/" + extra);
			if (m == player) release();
			return true;
		});
		try {
			attachDisplay();
			mp.setDataSource(url);
			mp.prepareAsync();
		} catch (Exception e) {
			Log.w(TAG, "cannot play " + url, e);
			release();
		}
	}

	void release() {
		handler.removeCallbacks(ticker);
		MediaPlayer mp = player;
		player = null;
		prepared = seeking = false;
		if (mp != null) try { mp.release(); } catch (Exception ignored) { }
		setStartButtonRes(false);
	}

	private void attachDisplay() {
		if (player != null) try { player.setDisplay(holder); } catch (Exception e) { Log.w(TAG, "setDisplay", e); }
	}

	/** Span start and length (ms) the bar runs over. */
	private int lo() { return seekSpan > 0 ? seekStart : 0; }
	private int len() { return seekSpan > 0 ? seekSpan : Math.max(0, player.getDuration()); }

	/** Updates time texts and bar, stops at the span end, and re-posts itself while playing. */
	private void refresh() {
		handler.removeCallbacks(ticker);
		if (player == null) return;
		if (prepared) {
			int pos = player.getCurrentPosition(), len = len();
			if (seekSpan > 0 && pos >= seekStart + seekSpan && player.isPlaying()) {
				player.pause();
				setStartButtonRes(false);
			}
			if (!dragging) {
				int rel = clamp(pos - lo(), len);
				setCurrentTimeText(format(rel));
				setTotalTimeText(format(len));
				setProgressBarMaxValue(len / 1000);
				setProgressBarNowValue(rel / 1000);
			}
			if (!player.isPlaying()) return;
		}
		handler.postDelayed(ticker, 1000);
	}

	public void setStartButtonRes(boolean playing) {
		startButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
		startButton.setContentDescription(playing ? "暂停" : "播放");
	}

	public void setCurrentTimeText(String s) { currentTimeView.setText(s); }
	public void setTotalTimeText(String s) { totalTimeView.setText(s); }
	public void setProgressBarNowValue(int v) { seekBar.setProgress(v); }
	public void setProgressBarMaxValue(int v) { seekBar.setMax(v); }
	public int getprogressBarValue() { return seekBar.getProgress(); }
	public void setSeekToInAdvance(int ms) { seekStart = Math.max(0, ms); }
	public void setSeekToTotalInAdvance(int ms) { seekSpan = Math.max(0, ms); }
	public void setProgressStart(SeekBar bar) { dragging = true; }

	public void setProgressStop(SeekBar bar) {
		dragging = false;
		if (prepared) {
			player.seekTo(lo() + bar.getProgress() * 1000);
			completed = false;
		}
		refresh();
	}

	/** A tap on the video shows or hides both bars. */
	public void setSurfaceContainerClick() {
		int vis = bottomBar.getVisibility() == VISIBLE ? GONE : VISIBLE;
		topBar.setVisibility(vis);
		bottomBar.setVisibility(vis);
	}

	public void setViewVisible() {
		topBar.setVisibility(VISIBLE);
		bottomBar.setVisibility(VISIBLE);
	}

	/** true: local controls (surface and cast button) shown; false: remote look. */
	public void setBorderUiState(boolean local) {
		surface.setVisibility(local ? VISIBLE : GONE);
		castButton.setVisibility(local ? VISIBLE : GONE);
	}

	/** Tracks a local gesture: horizontal drag seeks, vertical drag sets the volume. */
	public void b(View v, MotionEvent e) {
		float x = e.getX(), y = e.getY();
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = x;
			downY = y;
			seeking = changingVolume = false;
			downPosition = prepared ? player.getCurrentPosition() : 0;
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = x - downX, dy = y - downY;
			AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
			if (!seeking && !changingVolume) {
				if (Math.abs(dx) > THRESHOLD) {
					seeking = true;
				} else if (Math.abs(dy) > THRESHOLD && am != null) {
					changingVolume = true;
					downVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
				}
			}
			if (seeking && prepared && len() > 0) {
				int len = len(), rel = clamp((int) (downPosition - lo() + dx * len / Math.max(1, getScreenWidth())), len);
				seekTarget = lo() + rel;
				a(dx, format(rel), rel, format(len), len);
			} else if (changingVolume) {
				int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				int vol = clamp(downVolume + (int) (-dy * 3 * max / Math.max(1, getScreenHeight())), max);
				am.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
				a(-dy, max > 0 ? vol * 100 / max : 0);
			}
		}
	}

	/** Ends a local gesture: seeks to the target in seek mode and hides the dialogs. */
	public void a(View v, MotionEvent e) {
		int action = e.getActionMasked();
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) return;
		if (seeking && prepared) {
			player.seekTo(seekTarget);
			completed = false;
			refresh();
		}
		seeking = changingVolume = false;
		l();
	}

	/** Shows the progress dialog. */
	public void a(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
		progressDialog.setText(seekTime + " / " + totalTime);
		progressDialog.setVisibility(VISIBLE);
	}

	/** Shows the volume dialog. */
	public void a(float deltaY, int volumePercent) {
		volumeDialog.setText("音量 " + volumePercent + "%");
		volumeDialog.setVisibility(VISIBLE);
	}

	/** Hides the progress and volume dialogs. */
	public void l() {
		progressDialog.setVisibility(GONE);
		volumeDialog.setVisibility(GONE);
	}

	public int getScreenWidth() { return getResources().getDisplayMetrics().widthPixels; }
	public int getScreenHeight() { return getResources().getDisplayMetrics().heightPixels; }

	public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override public void onProgressChanged(SeekBar s, int p, boolean fromUser) { l.onProgressChanged(s, p, fromUser); }
			@Override public void onStartTrackingTouch(SeekBar s) { l.onStartTrackingTouch(s); }
			// The drag ends even when the listener skips setProgressStop, so the ticker resumes.
			@Override public void onStopTrackingTouch(SeekBar s) { l.onStopTrackingTouch(s); dragging = false; }
		});
	}

	public void setStartPlayOnClickListener(OnClickListener l) { startButton.setOnClickListener(l); }
	public void setTextureViewContainerListener(OnClickListener l) { container.setOnClickListener(l); }
	public void setPositionAndVolumeTouchListener(OnTouchListener l) { container.setOnTouchListener(l); }
	public void setBackBtnOnClickListener(OnClickListener l) { backButton.setOnClickListener(l); }
	public void setRemotePlushClickListener(OnClickListener l) { castButton.setOnClickListener(l); }

	static int clamp(int v, int max) { return Math.max(0, Math.min(v, max)); }

	static String format(int ms) {
		int s = Math.max(0, ms / 1000);
		return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	int dp(int v) { return (int) (v * getResources().getDisplayMetrics().density + 0.5f); }

	TextView text(String s) {
		TextView t = new TextView(getContext());
		t.setText(s);
		t.setTextColor(Color.WHITE);
		t.setPadding(dp(6), dp(4), dp(6), dp(4));
		return t;
	}

	Button button(String s) {
		Button b = new Button(getContext());
		b.setText(s);
		return b;
	}

	private LinearLayout bar(int gravity) {
		LinearLayout bar = new LinearLayout(getContext());
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0x99000000);
		addView(bar, new LayoutParams(MATCH, WRAP, gravity));
		return bar;
	}

	private TextView dialog(int gravity) {
		TextView t = text("");
		t.setTextSize(18);
		t.setPadding(dp(16), dp(12), dp(16), dp(12));
		t.setBackgroundColor(0xCC000000);
		t.setVisibility(GONE);
		addView(t, new LayoutParams(WRAP, WRAP, gravity));
		return t;
	}
}
