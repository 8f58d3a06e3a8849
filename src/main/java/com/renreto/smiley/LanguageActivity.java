/*
 * Lets the user pick an app language from a fixed list, shown in a spinner with white text. The
 * language of the first enabled keyboard subtype is moved to the top of the list. next() applies
 * the chosen locale through ShareUtils, stores a "langselected" flag in the "lang" preferences,
 * opens SmileyActivity and closes this screen.
 */
package com.renreto.smiley;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.LanguageItem;
import unnamed.ShareUtils;

public class LanguageActivity extends AppCompatActivity {
	
	public Spinner languageSpinner ;
	/**
	 * Returns a Locale built from the first non-empty locale string among the enabled input-method
	 * subtypes, with implicitly enabled subtypes included by the true argument. Returns null when
	 * none is found or any call throws.
	 */
	public Locale getDeviceLocale(){
		
		try{
			InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			List<InputMethodInfo> ims = manager.getEnabledInputMethodList();
			for (InputMethodInfo method : ims) {
				List<InputMethodSubtype> submethods =
					manager.getEnabledInputMethodSubtypeList(
						method, true);
				for (InputMethodSubtype submethod : submethods) {
					String locale = submethod.getLocale();
					
					System.out.println("user device language "+locale);
					if(locale!=null && locale.length()>0)
					{
						// A subtype string such as "en_US" is passed whole as the language, so
						// onCreate must cut it at the underscore.
						return new Locale(locale);
					}
				}	
			}
		
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	public void next(View view)
	{
		// Null when the spinner has no items; the locale is then left as it was, but the flag
		// below is still written.
		Object object=languageSpinner.getSelectedItem();
		if(object!=null){
			ShareUtils.setAppLocale(this, new Locale(((LanguageItem)object).code));
		}
		getSharedPreferences("lang", MODE_PRIVATE).edit().putBoolean("langselected", true).apply();
		startActivity(new Intent(this, SmileyActivity.class));
		// Finishing removes this screen from the back stack, so Back from SmileyActivity does not
		// return here.
		finish();
	
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language);
		languageSpinner=findViewById(R.id.spinner);
		ArrayList<LanguageItem> languages=new ArrayList<>();
		languages.add(new LanguageItem("en", "English"));
		languages.add(new LanguageItem("zh", "Chinese (中文)"));
		languages.add(new LanguageItem("nl", "Dutch"));
		languages.add(new LanguageItem("fr", "French (français)"));
		languages.add(new LanguageItem("de", "German (Deutsche)"));
		languages.add(new LanguageItem("it", "Italian (italiano)"));
		languages.add(new LanguageItem("ja", "Japanese (日本語)"));
		languages.add(new LanguageItem("ko", "Korean (한국어)"));
		languages.add(new LanguageItem("pt", "Portuguese (português)"));
		languages.add(new LanguageItem("es", "Spanish (Español)"));
        languages.add(new LanguageItem("si", "Sinhala "));

		Locale deviceLocale=getDeviceLocale();
		
		// The device's language, if offered, is listed first
		ArrayList<LanguageItem> itemArrayList=new ArrayList<>();
		if(deviceLocale!=null){
			
			
			String deviceLanguagePostfix=null;
			
			// Example: subtype "en_US" gives the language "en_us", and the part before "_" is
			// "en", which matches the first entry.
			if(deviceLocale.getLanguage().contains("_"))deviceLanguagePostfix=deviceLocale.getLanguage().substring(0, deviceLocale.getLanguage().indexOf("_"));
			else if(deviceLocale.getLanguage().length()==2) deviceLanguagePostfix=deviceLocale.getLanguage();
			
			if(deviceLanguagePostfix!=null){
				for (int i = 0; i < languages.size(); i++)
				{
					if (languages.get(i).code.equals(deviceLanguagePostfix))
					{
						// Removing the match keeps it from being added twice by the loop below,
						// and the break stops the scan once indices have shifted.
						itemArrayList.add(languages.remove(i));
						
						break;
					}
				}
			}
			
		}
		// The remaining languages keep their listed order after the promoted one.
		for (int i = 0; i < languages.size(); i++) itemArrayList.add(languages.get(i));
		
		languageSpinner.setAdapter(new TintedLanguageAdapter(this,this, android.R.layout.simple_list_item_1, itemArrayList));
		
	}
	public class TintedLanguageAdapter extends LanguageAdapter {

		public final LanguageActivity activity;

		public TintedLanguageAdapter(LanguageActivity activity,Context context, int id, ArrayList<LanguageItem> items) {
			super(context, id, items);
			this.activity = activity;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			((TextView) v).setTextColor(Color.WHITE);
			return v;
		}
	}
	/**
	 * Nothing is passed to ArrayAdapter's own storage, so the count and items come only from this
	 * list. Each row's text is the item's toString().
	 */
	public class LanguageAdapter extends ArrayAdapter
	{

		public ArrayList<LanguageItem> items;
		public LanguageAdapter(Context context, int resource, ArrayList<LanguageItem> items)
		{
			super(context, resource);
			this.items = items;
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

	}
}
