/*
 * Signs a member in by mobile number, and an admin also by password, then hands off to
 * MainActivity and the background services. The button text acts as the state: "Sign In" runs the
 * number lookup, and any other text runs the admin password check. A member whose type is not 1 is
 * stored as "id" at once. Type 1 first reveals the password field and switches the button to
 * "Admin Login", and "id" is stored only after the hash matches. A stored "id" in "Prefer" sends
 * the next launch straight to startmain.
 */
package com.gardeza.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardeza.ajrotrac.MainActivity;
import com.gardeza.databse.dbase;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "CommitPrefEdits", "SdCardPath" })
public class LogIn extends Activity implements View.OnClickListener{	
	private EditText edNumber,edPassword;
	private Button signbtn;		
	// id and utype carry the number lookup's result across the two clicks; the admin password
	// query reads id.
	String utype = "",id="",name="";
	ProgressDialog progressDialog = null;
	dbase dbaseHelper;
	SharedPreferences settings;
	private TextView wel;

	/*Called on creation time, check for the previous login information,
	 *data sync service is called if already logged in previously.
	 *Initialise all the UI components.
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_in);
		settings=getSharedPreferences("Prefer", MODE_PRIVATE);//create shared preference to store login credentials.
		// Any non-empty id means an earlier sign-in finished; the result of checkDataBase is not
		// used here.
		if(!settings.getString("id", "").equals(""))//check previous login credentials.
		{
			checkDataBase();
			// startmain ends with finish(), but that does not return from onCreate, so the view
			// setup below still runs.
			startmain();//data sync service is called if already logged in previously.
		}
		dbaseHelper=new dbase();
		// Lifts every StrictMode thread restriction for this thread, where the selectData lookups
		// in onClick run.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		edNumber = (EditText) findViewById(R.id.edtxtnum);
		edPassword = (EditText) findViewById(R.id.edtxtpass);
		wel = (TextView)findViewById(R.id.welcome);

		signbtn = (Button) findViewById(R.id.btnsign);
		signbtn.setOnClickListener(this);
	}

	/*Check if the application database exists or not.
	 */
	@SuppressLint("SdCardPath")
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			checkDB = SQLiteDatabase.openDatabase(
					"/data/data/com.gardeza.slidingmenu/databases/rotractclubdb.db", null,
					SQLiteDatabase.OPEN_READONLY);
			checkDB.close();
		} catch (SQLiteException e) {
			// database doesn't exist yet.
		}
		// checkDB stays non-null after close(), so the result is true exactly when the open
		// succeeded and false when it threw.
		return checkDB != null;
	}

	/*if database does not exist create database.
	 */
	public void createdbase() {
		// Both branches run the same CREATE TABLE IF NOT EXISTS statements, so repeated calls
		// leave existing tables and rows as they are; only the way the database is opened differs.
		if (!checkDataBase()) {
			SQLiteDatabase mdb=openOrCreateDatabase("rotractclubdb.db",
					SQLiteDatabase.CREATE_IF_NECESSARY, null);
			String createTable = "CREATE  TABLE IF NOT EXISTS "+" events "+" ( "
					+ " id INT"+","+ "title VARCHAR(100)"+", "+ "venue VARCHAR(50)"
					+ ", " + "date DATE" + ", " + "time TIME "+", "
					+ "status VARCHAR(1))";
			mdb.execSQL(createTable);
			// details gets 18 columns in this order, and RosterDetails reads them by position
			// (photo is index 15), so reordering them here changes what that screen shows.
			createTable = "CREATE  TABLE " + " IF NOT EXISTS details  (" + "id INT "
					+ "," + "name VARCHAR(50)" + "," + "designation VARCHAR(100)" + ", "
					+ "position VARCHAR(100)" + " , " + "post_held VARCHAR(20)"
					+ " ," + "office_addr VARCHAR(200)" +","+"residental_addr VARCHAR(200)"
					+ " ," + "residental_phone VARCHAR(10)" +" ,"+"contact_no VARCHAR(10)"
					+ "  ," + "email_id VARCHAR(50)" + " ,"
					+ "spouse_name VARCHAR(50)" + " ," + "children_name VARCHAR(100) "
					+" ," +"dob DATE" + " , " + "wedding_anniversary DATE" + " , "
					+ "member_since DATE" + " ," + "photo LONGBLOB " + " ,"
					+ "type VARCHAR(1)" + " , " + "status VARCHAR(1))";
			mdb.execSQL(createTable);
			mdb.close();
		} else {
			SQLiteDatabase mdb=SQLiteDatabase.openDatabase("/data/data/com.gardeza.slidingmenu/databases/rotractclubdb.db",
					null, SQLiteDatabase.OPEN_READWRITE);
			String createTable = "CREATE  TABLE IF NOT EXISTS "+" events "+" ( "
					+ " id INT"+","+ "title VARCHAR(100)"+", "+ "venue VARCHAR(50)"
					+ ", " + "date DATE" + ", " + "time TIME "+", "
					+ "status VARCHAR(1))";
			mdb.execSQL(createTable);

			createTable = "CREATE  TABLE " + " IF NOT EXISTS details  (" + "id INT "
					+ "," + "name VARCHAR(50)" + "," + "designation VARCHAR(100)" + ", "
					+ "position VARCHAR(100)" + " , " + "post_held VARCHAR(20)"
					+ " ," + "office_addr VARCHAR(200)" +","+"residental_addr VARCHAR(200)"
					+ " ," + "residental_phone VARCHAR(10)" +" ,"+"contact_no VARCHAR(10)"
					+ "  ," + "email_id VARCHAR(50)" + " ,"
					+ "spouse_name VARCHAR(50)" + " ," + "children_name VARCHAR(100) "
					+" ," +"dob DATE" + " , " + "wedding_anniversary DATE" + " , "
					+ "member_since DATE" + " ," + "photo LONGBLOB " + " ,"
					+ "type VARCHAR(1)" + " , " + "status VARCHAR(1))";
			mdb.execSQL(createTable);
			mdb.close();
		}
	}
	
	//initiate the main activity and start the background services.
		public void startmain() {
			//intent to start another activity
			Intent signIntent = new Intent(this,MainActivity.class);
			startActivity(signIntent);
			
			//intent to start the service as background running process.
	        Intent serviceIntent = new Intent(getApplicationContext(), autofetch_Service.class);
	        startService(serviceIntent);
	        
	        //intent to start the service as background running process.
	        Intent servicenotif = new Intent(getApplicationContext(), Notfier.class);
	        startService(servicenotif);
	        
	        //intent to start the service as background running process.
	        Intent servicebirthday = new Intent(getApplicationContext(), AlarmAlertShow.class);
	        startService(servicebirthday);
	        
			// Finishing removes the sign-in screen, so Back from MainActivity does not return to
			// it.
			finish();
		}
		
	//on click method to perform the action based on the button clicked
	@Override
	public void onClick(View v) {
		if(signbtn.getText().toString().trim().equals("Sign In"))
		{
			// only ten digits are accepted, so the number is safe to put into the query
			if (edNumber.getText().toString().matches("\\d{10}")) {
				// Makes sure the local tables exist before the services started on success open
				// the database.
				createdbase();
				String query="select id,name,type from details where contact_no='"
						+ edNumber.getText().toString() + "'";
				String qresult=dbaseHelper.selectData(query, "genselect.php");
				Log.i("data", qresult);
			// A reply of "false" means no details row has this contact number.
			if (qresult.trim().equals("false")) {
					Toast.makeText(getApplicationContext(),"You are not registered with the system!!",
							Toast.LENGTH_SHORT).show();
				} else {
					SharedPreferences.Editor editor = settings.edit();
					// clear() wipes every key in "Prefer" once committed, including lastdate, so a
					// fresh sign-in also re-enables that day's birthday alert.
					editor.clear();
				
						JSONObject json_data;
						try {
							json_data = new JSONObject(qresult);
							id = String.valueOf(json_data.getInt("id"));
							utype = String.valueOf(json_data.getInt("type"));
							name=json_data.getString("name");
							editor.putString("isadmin", utype);
							
							// Type 1 needs the password stage; id is kept only in the field, so
							// closing the app before the password is accepted brings this screen
							// back.
							if(utype.equals("1"))
							{
								edPassword.setVisibility(View.VISIBLE);
								wel.setText("Welcome Back, "+name);
								signbtn.setText("Admin Login");
							}
							else {
								editor.putString("id", id);
								startmain();
							}
							// For members this runs after startmain, since finish() does not end
							// this method; for admins it saves isadmin and the cleared state but
							// no id.
							editor.commit();
						} catch (JSONException e) {
							// A malformed reply is only logged: the screen stays as it was and the
							// editor's changes are never committed.
							e.printStackTrace();
						}
											
				}
			} else {
				Toast.makeText(getApplicationContext(),"Please Enter a Valid Mobile Number (Without +91)",
						Toast.LENGTH_SHORT).show();
			}
		}	
		else {
			String query="select password from users where details_id="+id;
			String qresult=dbaseHelper.selectData(query, "genselect.php");
			try {
				JSONObject json_data = new JSONObject(qresult);
				String pass = json_data.getString("password");
				// The stored password is compared with getHash of the typed text, so the users
				// table must hold the same hash form.
				if(pass.equals(dbaseHelper.getHash(edPassword.getText().toString())))
				{
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("id", id);
					editor.commit();
					startmain();
				}
				else {
					Toast.makeText(getApplicationContext(),"Invalid Admin Credentials",Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
