/*
 * Shows a page in a WebView whose address arrives as an intent extra, and lets the user search
 * that page or jump to one of the numbered subject pages. onCreate builds the WebView and loads
 * the starting address. The options menu leads either to search(), which puts a find bar in place
 * of the main table, or to processMenu(), whose dialog choice is passed by index to doMenu. A long
 * press on the page also opens processMenu(). The find bar's handlers and doMenu act on the
 * mWebView that onCreate creates, so onCreate must run first.
 */
package il.braritec.kitzurshulchan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import java.lang.reflect.Method;

public class Webscreen extends Activity implements View.OnLongClickListener,View.OnClickListener {
	private final static String TAG="Class Webscreen";
	/**
	 * Key of the intent extra read in onCreate; a caller puts the page address under this key
	 * before starting the activity.
	 */
	public final static String URL="";
	
	/**
	 * Menu item ids; onOptionsItemSelected dispatches on these same values, so they must stay
	 * distinct.
	 */
	private final static int SEARCH_MENU_ID = Menu.FIRST;
	private final static int GOTO_MENU_ID = Menu.FIRST+1;
    
	/**
	 * Find-bar views, set only by search(). The close button's handler reads container and
	 * mTableLayout later, so they are fields rather than locals.
	 */
	private LinearLayout container;
	private TableLayout  mTableLayout;
	private Button closeButton;
	private Button nextButton;
	private EditText findBox;
	
	private FrameLayout mWebContainer;
	private WebView	    mWebView;	
	
	/**
	 * Default font size given to the WebView. It is read once in onCreate, so a change applies
	 * only to screens created afterwards.
	 */
	public static int fontPref = 18;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.webscreen);
	  findViewById(R.id.imageButton1).setOnClickListener( this );
      
	  String url =getIntent().getStringExtra(URL);
	  Log.i(TAG," URL = "+url);
	  mWebContainer = findViewById(R.id.web_container);
      // The WebView is built in code and placed inside the layout's web_container frame instead of
      // being declared in the layout.
      mWebView = new WebView( getApplicationContext() );
      mWebContainer.addView( mWebView );
	
      WebSettings webSettings = mWebView.getSettings();
	  
	  //set font size
	  webSettings.setDefaultFontSize(fontPref);
	 
	  
	  // load java script
	  webSettings.setJavaScriptEnabled(true);
	   
      // listen to long clicks
      mWebView.setOnLongClickListener(this);
      

      
      mWebView.loadUrl(url);
	}  
	
	public boolean onCreateOptionsMenu( Menu menu )
    {
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, SEARCH_MENU_ID, Menu.NONE, R.string.search);
        menu.add(Menu.NONE, GOTO_MENU_ID, Menu.NONE, R.string.go_to_siman);

        // Returning true lets the menu be shown.
        return true;
    }
	
	public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        return true;
    }
	
	/**
	 * Any other id falls through the switch, and the method still returns true, marking the item
	 * as handled.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case SEARCH_MENU_ID:
            search();
            break;
        case GOTO_MENU_ID:
        	// Passes mWebView so that the WebView casts in doMenu hold.
        	processMenu(mWebView);
            break;
    }
    return true;
}	
	
	/**
	 * Hides the main table and fills container with a close button, a next button and a text
	 * field. The close button empties container and shows the table again.
	 */
	public void search() {
		container = findViewById(R.id.layoutId);
		mTableLayout=findViewById(R.id.maintable);
		mTableLayout.setVisibility(android.view.View.GONE);
		closeButton = new Button(this);
		closeButton.setText("סגור");
		closeButton.setOnClickListener(
		        new View.OnClickListener() { 
		              public void onClick(View v) { 
		                    container.removeAllViews(); 
		                    mTableLayout.setVisibility(android.view.View.VISIBLE);
		              } 
		        }
		);		
		container.addView(closeButton);
		
		nextButton = new Button(this);
		nextButton.setText("הבא");
		nextButton.setOnClickListener(
		        new View.OnClickListener() { 
		              public void onClick(View v) { 
		                    // Moves forward to the next match of the last findAll.
		                    mWebView.findNext(true);   
		              } 
		        }
		);			
		container.addView(nextButton);		
		
		findBox = new EditText(this);
		findBox.setMinEms(30);
		findBox.setSingleLine(true); 
		findBox.setHint("חפש");
	    findBox.setOnKeyListener(new View.OnKeyListener() {			
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						String findStr = findBox.getText().toString();
						// older versions get the search text reversed
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
							// On those versions a typed "abc" is searched as "cba".
							findStr = new StringBuilder(findStr).reverse().toString();
						}
						
						mWebView.findAll(findStr);
						
						// highlight results
						try {
						    // setFindIsUp is looked up by reflection. If the lookup or the call
						    // fails, the exception is swallowed and only the highlighting is
						    // skipped, because findAll has already run.
						    Method m = WebView.class.getMethod("setFindIsUp", Boolean.TYPE);
						    m.invoke(mWebView, true);
						} catch (Exception ignored) {
						} 
					}
				}
				// Returning false leaves the key event unconsumed, so the field still gets its
				// normal key handling.
				return false;
			}
		});
		container.addView(findBox);	
	}	
	
	@Override
	public boolean onLongClick(View v) {
		// Show processMenu() when you longclick 
		processMenu(v);
		// Returning true consumes the long press, so no further long-click handling runs.
		return true;
	}
	
	/**
	 * Index 0 scrolls to the top. Indexes 1 to 22 load the matching subject address from string
	 * resources, and any other index does nothing. The indexes are dialog positions, so the order
	 * of the subjects array must match these cases. v must be a WebView, or the casts fail.
	 */
	private void doMenu(View v,int index) {
		switch (index) {
			case 0: ((WebView) v).scrollTo(0,0);break;
			case 1: ((WebView) v).loadUrl(getResources().getString(R.string.first_subject_url)); break;
			case 2: ((WebView) v).loadUrl(getResources().getString(R.string.second_subject_url)); break;
			case 3: ((WebView) v).loadUrl(getResources().getString(R.string.third_subject_url)); break;
			case 4: ((WebView) v).loadUrl(getResources().getString(R.string.forth_subject_url)); break;
			case 5: ((WebView) v).loadUrl(getResources().getString(R.string.fifth_subject_url)); break;
			case 6: ((WebView) v).loadUrl(getResources().getString(R.string.sixth_subject_url)); break;
			case 7: ((WebView) v).loadUrl(getResources().getString(R.string.seventh_subject_url)); break;
			case 8: ((WebView) v).loadUrl(getResources().getString(R.string.eighth_subject_url)); break;
			case 9: ((WebView) v).loadUrl(getResources().getString(R.string.ninth_subject_url)); break;
			case 10: ((WebView) v).loadUrl(getResources().getString(R.string.tenth_subject_url)); break;
			case 11: ((WebView) v).loadUrl(getResources().getString(R.string.eleventh_subject_url)); break;
			case 12: ((WebView) v).loadUrl(getResources().getString(R.string.twelve_subject_url)); break;
			case 13: ((WebView) v).loadUrl(getResources().getString(R.string.thirteen_subject_url)); break;
			case 14: ((WebView) v).loadUrl(getResources().getString(R.string.fourteen_subject_url)); break;
			case 15: ((WebView) v).loadUrl(getResources().getString(R.string.fifteen_subject_url)); break;
			case 16: ((WebView) v).loadUrl(getResources().getString(R.string.sixteen_subject_url)); break;
			case 17: ((WebView) v).loadUrl(getResources().getString(R.string.seventeen_subject_url)); break;
			case 18: ((WebView) v).loadUrl(getResources().getString(R.string.eighteen_subject_url)); break;
			case 19: ((WebView) v).loadUrl(getResources().getString(R.string.nineteen_subject_url)); break;
			case 20: ((WebView) v).loadUrl(getResources().getString(R.string.twenty_subject_url)); break;
			case 21: ((WebView) v).loadUrl(getResources().getString(R.string.twentyone_subject_url)); break;
			case 22: ((WebView) v).loadUrl(getResources().getString(R.string.twentytwo_subject_url)); break;
		}
	}	
	
	private void processMenu(final View v) {		
		  // Subjects List dialog
		  new AlertDialog.Builder(this).setTitle(R.string.processMenu_title)
		                               .setItems(R.array.subjects, new DialogInterface.OnClickListener() {
	                                public void onClick(DialogInterface dialog, int which) {
	                                 // which is the position of the tapped item in the subjects
	                                 // array.
	                                 doMenu(v,which);
	                                } 
		                               }).show();
	}

	/**
	 * Handles taps on imageButton1, which was registered in onCreate, by sending a fixed address
	 * to whatever app can view it.
	 */
	public void onClick(View v) {
	    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.publisher.example")); 
	    startActivity(browserIntent);
	}		
}
