/*
 * Screen that creates or edits one event row. Without an id extra, or with id "0", it builds an
 * insert and posts it through dbase.geninsert. With an id, it first loads the row through
 * selectData, fills the fields and relabels the add button Update Data. On click, that label
 * decides between insert and update. Picker dialogs write formatted date and time text into their
 * fields. All network calls run on the main thread.
 */
package com.gardeza.slidingmenu;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TimePicker;
import android.widget.Toast;

import com.gardeza.databse.dbase;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEvents extends Activity implements View.OnClickListener{
	private EditText title,venue,dt,tm;
	private ImageButton dtimg,tmimg;
	private Button addbtn,delbtn;
	private int yr,month,day;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog. They only need to differ from each
	 * other.
	 */
	private static final int DATE_DIALOG_ID=5;
	static final int TIME_DIALOG_ID=6;
	/**
	 * minutes keeps the last picked minute. The time dialog is built from hour and minutes.
	 */
	int hour,minutes;
	private dbase d;
	/**
	 * AM or PM suffix, set by the time listener.
	 */
	String time="";
	/**
	 * Id of the event being edited. "0" marks a new event.
	 */
	String showid="0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_events);
		// Allows the blocking dbase calls in onCreate and onClick to run on the UI thread.
		// Otherwise Android would throw NetworkOnMainThreadException.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy); 
		d= new dbase();
		title=(EditText)findViewById(R.id.edtxtTitle);
		venue=(EditText)findViewById(R.id.edtxtVenue);
		dt=(EditText)findViewById(R.id.edtxtDate);
		tm=(EditText)findViewById(R.id.edtxtTime);
		dtimg=(ImageButton)findViewById(R.id.imgbtnDate);
		dtimg.setOnClickListener(this);
		tmimg=(ImageButton)findViewById(R.id.imgbtnTime);
		tmimg.setOnClickListener(this);
		addbtn=(Button)findViewById(R.id.btnAddevent);
		addbtn.setOnClickListener(this);
		delbtn=(Button)findViewById(R.id.btnDelevent);
		delbtn.setVisibility(View.GONE);
		delbtn.setOnClickListener(this);
		title.requestFocus();
		ActionBar ab=getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			showid =bundle.getString("id");
			
		}
		// Edit mode: loads the stored row so the user changes existing values.
		if(!(showid.equals("0"))){
			String qresult=d.selectData("select title,venue,date,time from events where id='"+sqlText(showid)+"'","genselect.php");
			JSONObject json_data;
			try {
				// The reply must be one JSON object with title, venue, date and time. Any other
				// body, including the "0" dbase returns on failure, throws JSONException and
				// leaves the fields empty.
				json_data = new JSONObject(qresult);
				title.setText(json_data.getString("title"));
				venue.setText(json_data.getString("venue"));
				dt.setText(json_data.getString("date"));
				tm.setText(json_data.getString("time"));
				// onClick compares against this exact text to choose update over insert, so the
				// two strings must stay identical.
				addbtn.setText("Update Data");
				delbtn.setVisibility(View.GONE);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, including the up arrow, closes the screen.
		finish();
		return super.onOptionsItemSelected(item);
	}

	// Escapes a value for use inside a quoted SQL string literal
	private static String sqlText(String value){
		// Backslashes are doubled first, then quotes, so O'Brien becomes O''Brien and a\b becomes
		// a\\b.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnAddevent){
			String txtt=title.getText().toString();
			String txtv=venue.getText().toString();
			String txtdt=dt.getText().toString();
			String txttm=tm.getText().toString();
			String cid="1"; //extra city id 1
			// All four fields must be non-blank. A value of only spaces counts as missing.
			if(d.NotNull(txtt) && d.NotNull(txtv) && d.NotNull(txtdt) && d.NotNull(txttm)){
				Log.i("data", "start");
				if(addbtn.getText().toString().equals("Update Data")){
					String query="Update events set title='"+sqlText(txtt)+"',venue='"+sqlText(txtv)+"',date='"+sqlText(txtdt)+"',time='"+sqlText(txttm)+"' where id='"+sqlText(showid)+"'";
					Log.i("query", query);
					String result =d.updateData(query, "genUpdate.php");
					JSONObject json_data;
					try {
						json_data = new JSONObject(result);
						// Only a result of exactly 1 counts as success and closes the screen. Any
						// other number shows the error toast and keeps the input.
						if(json_data.getInt("result")==1){
							Toast.makeText(getApplicationContext(), "Your Updatation Submmited Successfully!! It will take few minutes to take change.", Toast.LENGTH_LONG).show();
							finish();
						}
						else{
							Toast.makeText(getApplicationContext(), "Something went Wrong Will Submmitting !! Please Contact Administrator 555-0100", Toast.LENGTH_LONG).show();
							
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					
					// Logged after the try block, so a body that is not JSON still reaches the
					// log.
					Log.e("result", result);
				}
				else{
					String idata="insert into events(title,venue,date,time,city_id) values('"+sqlText(txtt)+"','"+sqlText(txtv)+"','"+sqlText(txtdt)+"','"+sqlText(txttm)+"',"+cid+")";
					Log.i("else part", idata);
					String Result=d.geninsert("store.php", idata);
					JSONObject json_data;
					try {
						json_data = new JSONObject(Result);
						// Any non-zero result counts as success and clears the form for another
						// entry. A zero result keeps the input and shows no message.
						if(json_data.getInt("result")!=0){
							Toast.makeText(getApplicationContext(), "Your Data is Updated Successfully!! It will take time to Update.", Toast.LENGTH_LONG).show();
							title.setText("");
							venue.setText("");
							dt.setText("");
							tm.setText("");
							title.requestFocus();				
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}	
			}
			else{
				Toast.makeText(getApplicationContext(), "Some Data Might be Missing!! Please Fill the data.", Toast.LENGTH_LONG).show();
			}
			
		}
		else if(v.getId() == R.id.btnDelevent){
			
		}
		else if(v.getId() == R.id.imgbtnDate){
			Calendar today=Calendar.getInstance();
			yr=today.get(Calendar.YEAR);
			month=today.get(Calendar.MONTH);
			day=today.get(Calendar.DAY_OF_MONTH);
			// The date dialog is built from yr, month and day, so those are set to today first.
			showDialog(DATE_DIALOG_ID);
		}
		else if(v.getId() == R.id.imgbtnTime){
			showDialog(TIME_DIALOG_ID);
		}
		
	}
	
	 private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
	        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	            minutes=minute;
	       
	            // Converts a 24-hour value to 12-hour. 13 to 23 become 1 to 11 PM, 1 to 11 stay
	            // AM, 12 is 12 PM and 0 becomes 12 AM. For example, 14 with minute 5 shows as 2:05
	            // PM.
	            if(hourOfDay>12){hourOfDay=hourOfDay-12;time=" PM";}
	            else if(hourOfDay<12 && hourOfDay!=0){time=" AM";}
	            else if(hourOfDay == 12){time=" PM";}
	            else if(hourOfDay==0){hourOfDay=12;time=" AM";}
	          
	            // A leading zero is added to minutes below 10, so minute 7 prints as 07.
	            tm.setText(new StringBuilder().append(hourOfDay).append(":").append(minute<10?"0":"").append(minute).append(time));	            
	            
	        }
	    };
	    @Deprecated
	    protected Dialog onCreateDialog(int id) {
	        Dialog dialog = null;
	        switch (id) {
	            
	        case DATE_DIALOG_ID:
	            dialog= new DatePickerDialog(this, onDateSetListener, yr, month, day);
	            break;
	        case TIME_DIALOG_ID:
	            // The false argument selects the 12-hour picker, which matches the AM/PM text the
	            // listener writes.
	            dialog = new TimePickerDialog(this, mTimeSetListener, hour, minutes, false);
	            break;
	        default:
	            dialog = super.onCreateDialog(id);
	            break;
	        }
	        return dialog;
	    }
	
	
	DatePickerDialog.OnDateSetListener onDateSetListener=new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int yr, int mon, int day) {
			// DatePicker months start at 0, hence mon+1. Month and day are not zero-padded, so mon
			// 2 and day 5 give yr-3-5.
			dt.setText(new StringBuilder().append(yr).append("-").append(mon+1).append("-").append(day));
			
		} 
	};

}
