/*
 * Shows one member's full record from the local details table, chosen by the "id" extra in the
 * starting intent. onCreate binds the text views and the image, then filldata reads the row with a
 * bound parameter and copies each column into a field and its view. The stored Base64 photo is
 * decoded into a Bitmap for the image view. If no row matches, the views keep whatever the layout
 * defines.
 */
package com.gardeza.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

@SuppressLint("SdCardPath")
public class RosterDetails extends Activity {
	String showid;
	TextView promain;
	TextView tvclass;
	TextView tvpropos;
	TextView tvoffaddr;
	TextView tvresiadd;
	TextView tvresiphone;
	TextView tvcontact;
	TextView tvemail;
	TextView tvspouse;
	TextView tvchildren;
	TextView tvdob;
	TextView tvwed;
	TextView tvrotsince;
	TextView tvpos;
	ImageView dispImage;
	int id;
	String name,desi,posi,post,officeaddr,resiaddr,resiphone,contact,email,spname,childname,dob,wedann,rotsince,photo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_roster_details);
		
		promain =(TextView)findViewById(R.id.txtproname);
		tvclass =(TextView)findViewById(R.id.txtclassi);
		tvpropos =(TextView)findViewById(R.id.txtpropos);
		tvoffaddr =(TextView)findViewById(R.id.txtofficeaddr);
		tvresiadd =(TextView)findViewById(R.id.txtresiaddr);
		tvresiphone =(TextView)findViewById(R.id.txtresiphone);
		tvcontact =(TextView)findViewById(R.id.txtcellphone);
		tvemail =(TextView)findViewById(R.id.txtemail);
		tvspouse =(TextView)findViewById(R.id.txtspouse);
		tvchildren =(TextView)findViewById(R.id.txtchild);
		tvdob =(TextView)findViewById(R.id.txtdob);
		tvwed =(TextView)findViewById(R.id.txtwedding);
		tvrotsince =(TextView)findViewById(R.id.txtrotsince);
		dispImage = (ImageView)findViewById(R.id.prodispimage);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle bundle =getIntent().getExtras();
		if(bundle!=null)
		showid=bundle.getString("id");
		Log.i("select id", showid);
		filldata();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// finish() runs for every item, so the Up arrow enabled in onCreate, or any other item,
		// closes the screen.
		finish();
		return super.onOptionsItemSelected(item);
	}
	
	public void filldata()
	{
		SQLiteDatabase db;
		db=SQLiteDatabase.openDatabase("/data/data/com.gardeza.slidingmenu/databases/rotractclubdb.db", null, SQLiteDatabase.OPEN_READWRITE);
		Cursor cursor;
		// Columns are read by position below, following the order in LogIn.createdbase: 0 is id, 1
		// to 14 run from name to member_since, and 15 is photo; type and status are not read.
		cursor=db.rawQuery("select * from details where id=?",new String[] { showid });
		if(cursor.moveToFirst())
		{
			Log.i("dbasedata", cursor.getString(5));
			id=cursor.getInt(0);
			name=cursor.getString(1);
			desi=cursor.getString(2);
			posi=cursor.getString(3);
			post=cursor.getString(4);
			officeaddr=cursor.getString(5);
			resiaddr=cursor.getString(6);
			resiphone=cursor.getString(7);
			contact=cursor.getString(8);
			email=cursor.getString(9);
			spname=cursor.getString(10);
			childname=cursor.getString(11);
			dob=cursor.getString(12);
			wedann=cursor.getString(13);
			rotsince=cursor.getString(14);
			// photo is read as Base64 text, which base64ToBitmap turns back into image bytes.
			photo=cursor.getString(15);
			
			promain.setText(name);
			tvclass.setText(desi);
			tvpropos.setText(posi);
			tvoffaddr.setText(officeaddr);
			tvresiadd.setText(resiaddr);
			tvresiphone.setText(resiphone);
			tvcontact.setText(contact);
			tvemail.setText(email);
			tvspouse.setText(spname);
			tvchildren.setText(childname);
			tvdob.setText(dob);
			tvwed.setText(wedann);
			tvrotsince.setText(rotsince);
			Bitmap bmp=base64ToBitmap(photo);
			dispImage.setImageBitmap(bmp);
		}
		cursor.close();
		db.close();
		
	}
	
	private Bitmap base64ToBitmap(String b64) {
        // Base64.DEFAULT reads the standard alphabet and tolerates line breaks; BitmapFactory
        // returns null when the bytes are not a decodable image, and setImageBitmap(null) then
        // leaves the view empty.
        byte[] imageAsBytes = Base64.decode(b64.getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }
}
