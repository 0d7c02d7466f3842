/*
 * Shows the birthday reminder with the names passed under "name" and plays a looping sound until
 * the user responds. Close stores today's date as "lastdate" in the "Prefer" preferences, and
 * AlarmAlertShow reads that to stay silent for the rest of the day. Remind me only stops the sound
 * and leaves, so the next hourly check can show the alert again. The player created in onCreate is
 * released in onDestroy whichever way the screen ends.
 */
package com.gardeza.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Date;

public class AlarmCustomShow extends Activity implements View.OnClickListener{
	TextView bmsg;
	Button close,remind;
	MediaPlayer mMediaPlayer;
	SharedPreferences settings;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_custom_show);
		bmsg=(TextView)findViewById(R.id.birthdaymessage);
		close=(Button)findViewById(R.id.closebutton);
		remind=(Button)findViewById(R.id.remindme);
		Bundle bundle =getIntent().getExtras();
		close.setOnClickListener(this);
		remind.setOnClickListener(this);
		bmsg.setText("Wish Birthday to : "+bundle.getString("name"));
		
		// Looping keeps the sound going until one of the two buttons stops it or the activity is
		// destroyed.
		mMediaPlayer=MediaPlayer.create(this, R.drawable.bday);
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setVolume(100, 100);
		mMediaPlayer.setLooping(true);
		mMediaPlayer.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.alarm_custom_show, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("CommitPrefEdits")
	@Override
	public void onClick(View v) {
		if(v.getId() == close.getId())
		{
			Date date=new Date();
			settings=getSharedPreferences("Prefer", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// Stored as yyyy-MM-dd, the same format AlarmAlertShow compares against, so the two
			// formats must stay in step.
			editor.putString("lastdate", android.text.format.DateFormat.format("yyyy-MM-dd",date.getTime()).toString());
			editor.commit();
			mMediaPlayer.stop();
			finish();
		}
		else if(v.getId() == remind.getId())
		{
			mMediaPlayer.stop();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// stop() in onClick does not free the player, so release here is what frees it for both
		// buttons.
		mMediaPlayer.release();
		super.onDestroy();
	}
}
