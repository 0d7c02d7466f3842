/*
 * Screen that enters a member profile and stores it through dbase.geninsert as one insert into
 * details. An optional gallery photo is sent as base64 JPEG text. The member-type label from the
 * spinner maps to a number. When the insert returns a non-zero id and the type is Admin, a second
 * insert adds a users row linked by that id, with the MD5 hex of the contact number as password.
 * Two date pickers fill the birth and anniversary fields, and all network calls run on the main
 * thread.
 */
package com.gardeza.slidingmenu;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.gardeza.databse.dbase;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddProfile extends Activity implements View.OnClickListener{
	EditText name,desi,posi,offi_addr,resi_addr,resi_phone;
	EditText cont_no,email_id,spou_name,chil_name,dob,wedd_anni;
	ImageButton btndob,btnwed;
	Spinner s;
	private String[] array_spinner;
	private int yr,month,day;
	Button btnsave,uploadbtn;
	dbase d;
	/**
	 * Request code that links the gallery pick to onActivityResult.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	String picturepath=null;
	/**
	 * Base64 photo text placed in the insert. It stays empty until a photo is picked and is not
	 * reset after a save.
	 */
	String encodeimg="";
    ImageView imgprofile;
	@Override
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_add_profile);
		// Lets the blocking dbase calls in onClick run on the UI thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy); 

		// The labels appear in the spinner in this order, and onClick maps them to types 0 to 3 by
		// text.
		array_spinner=new String[4];
		array_spinner[0]="Normal User";
		array_spinner[1]="Admin";
		array_spinner[2]="Office Bearer";
		array_spinner[3]="Rotary Charitable Society";
		d= new dbase();
		name=(EditText)findViewById(R.id.edname);
		desi=(EditText)findViewById(R.id.eddesignation);
		posi=(EditText)findViewById(R.id.edposition);
		offi_addr=(EditText)findViewById(R.id.edofficeaddress);
		resi_addr=(EditText)findViewById(R.id.edresidentaladdress);
		resi_phone=(EditText)findViewById(R.id.edresidentalphone);
		cont_no=(EditText)findViewById(R.id.edcontactno);
		email_id=(EditText)findViewById(R.id.edemail);
		spou_name=(EditText)findViewById(R.id.edspousename);
		chil_name=(EditText)findViewById(R.id.edchildrenname);
		dob=(EditText)findViewById(R.id.eddob);
		
		wedd_anni=(EditText)findViewById(R.id.eddoa);
		btndob=(ImageButton)findViewById(R.id.imgbtnDatepro);
		btnwed=(ImageButton)findViewById(R.id.imgbtnDateanni);
		
		s=(Spinner)findViewById(R.id.spinnermemtype);
		uploadbtn=(Button)findViewById(R.id.btnUpload);
		btnsave=(Button)findViewById(R.id.btnsave);
		btndob.setOnClickListener(this);
		btnwed.setOnClickListener(this);
		uploadbtn.setOnClickListener(this);
		btnsave.setOnClickListener(this);
		ActionBar ab=getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,array_spinner);
		
		s.setAdapter(adapter);
		
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Ids handed to showDialog and matched in onCreateDialog.
	 */
	static final int DOB_DIALOG_ID=1;
	static final int ANNIVERSARY_DIALOG_ID=2;

	// Escapes a value for use inside a quoted SQL string literal
	private static String sqlText(String value){
		// Backslashes are doubled before quotes, so a value like O'Neil becomes O''Neil inside the
		// quoted literal.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		if(v.getId() == btnsave.getId()){
			String tname=name.getText().toString();
			String tdesi=desi.getText().toString();
			String tposi=posi.getText().toString();
			String toffice_addr=offi_addr.getText().toString();
			String tresidental_addr=resi_addr.getText().toString();
			String t_residental_phone=resi_phone.getText().toString();
			String tcontact=cont_no.getText().toString();
			String temail=email_id.getText().toString();
			String tspouse=spou_name.getText().toString();
			String tchild=chil_name.getText().toString();
			String tdob=dob.getText().toString();
			String twedding=wedd_anni.getText().toString();
			
			String sptype=s.getSelectedItem().toString();
			String type="0";
			String cid="1";
			// Name, position and date of birth must be non-blank, and the contact number must be
			// exactly 10 characters after trimming. Designation, addresses, email and family
			// fields may be empty.
			if(d.NotNull(tname) && d.NotNull(tposi)  && tcontact.trim().length()==10 && d.NotNull(tdob)){
				// A label that matches none of these keeps type "0".
				if(sptype=="Normal User")
					type="0";
				else if(sptype=="Admin")
					type="1";
				else if(sptype=="Office Bearer")
					type="2";
				else if(sptype=="Rotary Charitable Society")
					type="3";
				// Text fields go through sqlText. Type and city id are inserted unquoted. The
				// photo is quoted without escaping, since base64 text holds only letters, digits,
				// +, /, = and line breaks.
				String q="insert into details(name,designation,position,office_addr,residental_addr,residental_phone,contact_no,email_id,spouse_name,children_name,dob,wedding_anniversary,type,city_id,photo) values('"+sqlText(tname)+"','"+sqlText(tdesi)+"','"+sqlText(tposi)+"','"+sqlText(toffice_addr)+"','"+sqlText(tresidental_addr)+"','"+sqlText(t_residental_phone)+"','"+sqlText(tcontact)+"','"+sqlText(temail)+"','"+sqlText(tspouse)+"','"+sqlText(tchild)+"','"+sqlText(tdob)+"','"+sqlText(twedding)+"',"+type+","+cid+",'"+encodeimg+"')";
				String Result=d.geninsert("store.php", q);
				JSONObject json_data;
				try {
					json_data = new JSONObject(Result);
					// The result field is read as the new details row id. A value of 0 ends the
					// save with the form still filled and no message.
					int id=json_data.getInt("result");
					if(id!=0){
						if(type=="1"){
							// The password stored is the 32-character hex digest of the
							// 10-character contact number, and details_id points at the row just
							// inserted. The reply to this second insert is ignored.
							String idata="insert into users(password,details_id) values('"+d.getHash(tcontact)+"',"+id+")";
							 d.geninsert("store.php", idata);
						}
						// Clearing the fields happens only after the details insert returns a
						// non-zero id.
						name.setText("");
						desi.setText("");
						posi.setText("");
						offi_addr.setText("");
						resi_addr.setText("");
						resi_phone.setText("");
						cont_no.setText("");
						email_id.setText("");
						spou_name.setText("");
						chil_name.setText("");
						dob.setText("");
						wedd_anni.setText("");
						name.requestFocus();
						Toast.makeText(getApplicationContext(), "Your Data is Uploaded!! It will take time to update.", Toast.LENGTH_LONG).show();		
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
			else{
				Toast.makeText(getApplicationContext(), "Please Fill required Data!!", Toast.LENGTH_LONG).show();
			}
			
		}
		else if(v.getId() == btndob.getId()){
			// Both date buttons reset yr, month and day to today before showing their dialog, so
			// each dialog is built at the current date.
			Calendar today=Calendar.getInstance();
			yr=today.get(Calendar.YEAR);
			month=today.get(Calendar.MONTH);
			day=today.get(Calendar.DAY_OF_MONTH);
			showDialog(DOB_DIALOG_ID);
		}
		else if(v.getId() == btnwed.getId()){
			Calendar today=Calendar.getInstance();
			yr=today.get(Calendar.YEAR);
			month=today.get(Calendar.MONTH);
			day=today.get(Calendar.DAY_OF_MONTH);
			showDialog(ANNIVERSARY_DIALOG_ID);
		}
		else if(v.getId() == uploadbtn.getId()){
			// The picked image's content URI comes back in onActivityResult under
			// RESULT_LOAD_IMAGE.
			Intent gallery = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	        startActivityForResult(gallery, RESULT_LOAD_IMAGE);
			
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
			// Ignores other request codes, cancelled picks and a missing result intent.
			if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data!= null){
		
				Uri selectedImage = data.getData();
				String[] filepathcolumn={MediaStore.Images.Media.DATA};
				// Asks MediaStore for the file path in the DATA column. A null cursor ends the
				// handler with no preview and no photo change.
				Cursor cursor=getContentResolver().query(selectedImage, filepathcolumn,null,null,null);
				if(cursor==null) return;
				// The first row belongs to the single picked image.
				cursor.moveToFirst();
				int columnIndex=cursor.getColumnIndex(filepathcolumn[0]);
				picturepath = cursor.getString(columnIndex);
				cursor.close();
				imgprofile = (ImageView)findViewById(R.id.img_preview);
                // The preview is made visible before decoding, so it shows even when decoding
                // fails below.
                imgprofile.setVisibility(View.VISIBLE);
                Bitmap pickedImg = BitmapFactory.decodeFile(picturepath);
                if(pickedImg==null) return; // no file path, or not an image
                // The preview is scaled to 110 by 110 without keeping the aspect ratio. The
                // full-size bitmap, not the preview, is the one encoded.
                imgprofile.setImageBitmap(Bitmap.createScaledBitmap(pickedImg,110, 110, false));
                // Replaces any earlier photo text, so only the last picked image is saved.
                encodeimg=getStringImage(pickedImg);
                Log.v("BASE64Converstion",encodeimg);
			
		}
		
	}
	
	
	
	
	public String getStringImage(Bitmap bmp){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG quality is 20 on the 0 to 100 scale, which keeps the text in the insert small.
		// Base64.DEFAULT adds line breaks to the output.
		bmp.compress(Bitmap.CompressFormat.JPEG, 20, baos);
		byte[] imageBytes = baos.toByteArray();
		String encodedImage = Base64.encodeToString(imageBytes,Base64.DEFAULT);
		return encodedImage;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Each id gets its own listener, so both pickers share the yr/month/day start values but
		// fill different fields. Unknown ids return null.
		if(id == DOB_DIALOG_ID){
			return new DatePickerDialog(this, onDobSetListener, yr, month, day);
		}
		else if(id == ANNIVERSARY_DIALOG_ID){
			return new DatePickerDialog(this, onAnniversarySetListener, yr, month, day);
		}
		return null;
	}
	
	DatePickerDialog.OnDateSetListener onDobSetListener=new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int yr, int mon, int day) {
			// DatePicker months start at 0, hence mon+1. Numbers are not padded, so mon 0 and day
			// 9 give yr-1-9.
			dob.setText(new StringBuilder().append(yr).append("-").append(mon+1).append("-").append(day));
		}
	};
	
	DatePickerDialog.OnDateSetListener onAnniversarySetListener=new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int yr, int mon, int day) {
			// Same format as the birth date, written into the anniversary field.
			wedd_anni.setText(new StringBuilder().append(yr).append("-").append(mon+1).append("-").append(day));
		}
	};

}
