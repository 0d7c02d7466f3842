/*
 * Builds a list adapter over the details rows whose type is 1 or 2, loading them all from the
 * app's SQLite database when the adapter is constructed. Cursor columns go first into five
 * parallel lists, then are paired by index into SearchProfile objects in listArray, which every
 * adapter method reads. getView binds one SearchProfile to the customofficeview layout, writing
 * id, name, prefixed position and prefixed contact into text views and decoding the Base64 photo
 * into the image view.
 */
package com.gardeza.ajrotrac;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardeza.databse.dbase;
import com.gardeza.slidingmenu.R;

import java.util.ArrayList;

public class CustomOfficeBearer extends BaseAdapter{
	
	private ArrayList<String> id = new ArrayList<String>();
	private ArrayList<String> proname = new ArrayList<String>();
	private ArrayList<String> position = new ArrayList<String>();
	private ArrayList<String> contact = new ArrayList<String>();
	private ArrayList<String> image = new ArrayList<String>();
	dbase d = new dbase();

	SQLiteDatabase mdb;
	ArrayList<SearchProfile> listArray = new ArrayList<SearchProfile>();

	
	@SuppressLint("SdCardPath")
	public CustomOfficeBearer(){
        
		
		mdb = SQLiteDatabase.openDatabase("/data/data/com.gardeza.slidingmenu/databases/rotractclubdb.db", null, SQLiteDatabase.OPEN_READWRITE);
		// The OR filter returns both types in one result ordered only by id, so a type 2 row with
		// id 4 is listed before a type 1 row with id 5.
		Cursor c = mdb.rawQuery("select id,name,position,contact_no,photo from details where type=2 or type=1 order by id", null);
        
		if (c.moveToFirst()) {
			do {
				id.add(c.getString(0));
				proname.add(c.getString(1));
				position.add(c.getString(2));
				contact.add(c.getString(3));
				image.add(c.getString(4));
				
			} while (c.moveToNext());
		}
		c.close();
		// Closing here is possible because every needed value has already been copied into the
		// lists; the loop below reads only those lists.
		mdb.close();
		for(int i=0;i<id.size();i++){
			
			String pid=id.get(i);
			String pname=proname.get(i);
			String ppos=position.get(i);
			String pcon=contact.get(i);
			String pimg =image.get(i);
			
			listArray.add(new SearchProfile(pid,pname,ppos,pcon,pimg));
		}
	}
	
	
	
	

	@Override
	public int getCount() {
		return listArray.size();
	}

	@Override
	public Object getItem(int position) {
		return listArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so it does not match the id column from the
		// database.
		return position;
	}
    static class ViewHolder {
		TextView tvid;
		TextView tvproname;
		TextView tvposition;
		TextView tvcontact;
		ImageView tvpicture;
	}
	
	

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
		     // Only a null convertView is inflated; a recycled row is reused and all its fields
		     // are overwritten below. Passing false lets the ListView attach the row itself.
		     convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customofficeview, parent, false);
		 }
		SearchProfile dataModel = listArray.get(position);
		 TextView tvid = (TextView)convertView.findViewById (R.id.ofproid);
		 tvid.setText(dataModel.getId());
		 TextView tvProname = (TextView)convertView.findViewById (R.id.ofproname);
		 tvProname.setText(dataModel.getProfilename());

		 TextView tvposi = (TextView)convertView.findViewById (R.id.ofposition);
		 tvposi.setText(dataModel.getPosition());
		 TextView tvcontact = (TextView)convertView.findViewById (R.id.ofcontact);
		 tvcontact.setText(dataModel.getContact());
		 
		 String base64=dataModel.getEncodedImage();
		 Bitmap bmp= base64ToBitmap(base64);
		 ImageView tvPicture = (ImageView)convertView.findViewById (R.id.ofpicture);
		 tvPicture.setImageBitmap(bmp);
		 
		return convertView;
	}
	

	
	private Bitmap base64ToBitmap(String base64) {
		// Decoding runs on every bind, including when a recycled row is reused for the same
		// position.
		byte[] imageAsBytes = Base64.decode(base64.getBytes(), Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
	}

}
