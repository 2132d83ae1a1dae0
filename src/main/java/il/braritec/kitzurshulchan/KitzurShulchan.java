/*
 * An Android screen that lists the book's subjects as expandable groups, each holding its simanim,
 * and opens a chosen subject's web page. onCreate builds the group and child data from string
 * array resources and binds them to a two-level list adapter. A click on a child is mapped by
 * group position to a URL string, which is passed to Webscreen in an Intent. The options menu
 * opens Prefs, and each time the screen is created or resumed the chosen font is read from Prefs
 * into the static field Webscreen.fontPref.
 */
package il.braritec.kitzurshulchan;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KitzurShulchan extends ExpandableListActivity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        ExpandableListView expList = getExpandableListView();
        // Routes child-row clicks to onChildClick below, which reacts to the group position only.
        expList.setOnChildClickListener(this);
        
        // The key and view-id arrays are matched by position: "Group Item" fills row_name, and the
        // eleven child keys fill the eleven ids in order, so "Sub Item11" lands in
        // android.R.id.text1. Adding a key without a matching id, or the reverse, shifts every
        // later binding.
        SimpleExpandableListAdapter expListAdapter = new SimpleExpandableListAdapter(
        		
                this,
                createGroupList(), // Creating group List.
                R.layout.group_row, // Group item layout XML.
                new String[] { "Group Item" },  // the key of group item.
                new int[] { R.id.row_name },// ID of each group item.-Data under the key goes into this TextView.
                createChildList(),// childData describes second-level entries.
                R.layout.child_row,  // Layout for sub-level entries(second level).
                new String[] {"Sub Item1", "Sub Item2", "Sub Item3", "Sub Item4", "Sub Item5", "Sub Item6", "Sub Item7", "Sub Item8", "Sub Item9", "Sub Item10", "Sub Item11"},// Keys of second level entries.
                new int[] { R.id.grp_child1, R.id.grp_child2, R.id.grp_child3, R.id.grp_child4, R.id.grp_child5,
                		R.id.grp_child6, R.id.grp_child7, R.id.grp_child8, R.id.grp_child9, R.id.grp_child10, android.R.id.text1 }// ID of each Sub-level entry.
        );
        
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		// Bounds are in pixels, so the dip offsets are converted first; the expand indicator sits
		// 50 to 10 dip in from the right edge. For a 480 px wide screen at density 1.5, left is
		// 480-75=405 and right is 480-15=465.
		expList.setIndicatorBounds(width-getPixelsFromDips(50), width-getPixelsFromDips(10)); 
        setListAdapter( expListAdapter );
        updateFontPrefs();
    }
    
    /**
     * Converts density-independent pixels to whole pixels, rounding to the nearest value by adding
     * 0.5 before truncation; for example, 50 dip at density 0.75 gives 37.5+0.5=38.0, so 38.
     */
    public int getPixelsFromDips(float dips)
    {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }

    private List createGroupList() {
    	ArrayList result = new ArrayList();
    	
    	String[] subjects = getResources().getStringArray(R.array.subjects);
    	
    	// Starts at index 1, so the first entry of the subjects array never becomes a group; group
    	// position p shows subjects[p+1]. createChildList uses the same start so that the groups
    	// and their children line up.
    	for( int i = 1 ; i < subjects.length ; ++i ) {
    		HashMap m = new HashMap();

          	m.put( "Group Item",  subjects[i] );

          	result.add( m );
    	}
    	
        return result;
    }

    // Each group's children are the simanim of that subject.
    private List createChildList() {

      	   ArrayList result = new ArrayList();
      	   String simanimArray[] = null;
      	   String subjectsArray[] = getResources().getStringArray(R.array.subjects);
           // Must keep the same start index as createGroupList, because result.get(p) becomes the
           // children of group p.
           for( int i = 1 ; i < subjectsArray.length ; ++i ) {

    	   // Simanim are defined as string array resources.
    	   if (i == 1) {
     	   // i == 1 is group position 0, the first subject shown.
     	   simanimArray = getResources().getStringArray(R.array.simanim1To10);
    	   }
    	   else if (i == 2) {
      	   simanimArray = getResources().getStringArray(R.array.simanim11To20);
    	   }
    	   else if (i == 3) {
       	   simanimArray = getResources().getStringArray(R.array.simanim21To30);
    	   }
    	   else if (i == 4) {
         	   simanimArray = getResources().getStringArray(R.array.simanim31To40);
    	   }
    	   else if (i == 5) {
         	   simanimArray = getResources().getStringArray(R.array.simanim41To50);
    	   }
    	   else if (i == 6) {
        	   simanimArray = getResources().getStringArray(R.array.simanim51To60);
    	   }
    	   else if (i == 7) {
          	   simanimArray = getResources().getStringArray(R.array.simanim61To70);
     	   }
    	   else if (i == 8) {
          	   simanimArray = getResources().getStringArray(R.array.simanim71To80);
     	   }
    	   else if (i == 9) {
             	   simanimArray = getResources().getStringArray(R.array.simanim81To90);
        	   }
    	   else if (i == 10) {
             	   simanimArray = getResources().getStringArray(R.array.simanim91To100);
        	   }
    	   else if (i == 11) {
             	   simanimArray = getResources().getStringArray(R.array.simanim101To110);
        	   }
    	   else if (i == 12) {
             	   simanimArray = getResources().getStringArray(R.array.simanim111To120);
        	   }
    	   else if (i == 13) {
             	   simanimArray = getResources().getStringArray(R.array.simanim121To130);
        	   }
    	   else if (i == 14) {
             	   simanimArray = getResources().getStringArray(R.array.simanim131To140);
        	   }
    	   else if (i == 15) {
             	   simanimArray = getResources().getStringArray(R.array.simanim141To150);
        	   }
    	   else if (i == 16) {
             	   simanimArray = getResources().getStringArray(R.array.simanim151To160);
        	   }
    	   else if (i == 17) {
             	   simanimArray = getResources().getStringArray(R.array.simanim161To170);
        	   }
    	   else if (i == 18) {
             	   simanimArray = getResources().getStringArray(R.array.simanim171To180);
        	   }
    	   else if (i == 19) {
             	   simanimArray = getResources().getStringArray(R.array.simanim181To190);
        	   }
    	   else if (i == 20) {
             	   simanimArray = getResources().getStringArray(R.array.simanim191To200);
        	   }
    	   else if (i == 21) {
             	   simanimArray = getResources().getStringArray(R.array.simanim201To210);
        	   }
    	   else if (i == 22) {
             	   simanimArray = getResources().getStringArray(R.array.simanim211To221);
        	   }
    	   // Each group gets one list holding a single map, so every group shows exactly one child
    	   // row with all of its simanim in separate views. That is why childPosition is always 0
    	   // and onChildClick looks only at groupPosition.
    	   ArrayList secList = new ArrayList();
       	   HashMap child = new HashMap();
           // Keys run "Sub Item1", "Sub Item2" and so on, up to "Sub Item11" for the last
           // subject's eleven simanim; the adapter binds each key to its own TextView.
           for( int n =0; n < simanimArray.length; n++ ) {
                  // The adapter binds only the eleven keys listed in onCreate, so entries past the
                  // eleventh in a simanim array are stored in the map but never shown.
                  child.put( "Sub Item" + (n+1), simanimArray[n] );
           }
                  secList.add( child );
            
         // Added at index i-1, matching the group built from subjects[i].
         result.add( secList );
       	   }
         return result;
    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // onOptionsItemSelected checks for item id Menu.FIRST to open Prefs, so the two ids must
        // change together.
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.settings)
            .setIcon(R.drawable.ic_menu_preferences);
        // Returning true lets the menu be displayed.
        return true;
    }
    
    /** 
     * Opens the selected subject's page in Webscreen.
     */
    
    @Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
        Intent i;

        // Case k opens the k-th URL string resource, and group position k shows subjects[k+1], so
        // the URL order must follow the subjects array from its second entry. A position above 21
        // matches no case, so no screen opens.
        switch (groupPosition) {
        case 0:
        	i = new Intent(this, Webscreen.class);
        	// The URL is passed under Webscreen.URL, the key that Webscreen reads it with.
        	i.putExtra(Webscreen.URL, getResources().getString(R.string.first_subject_url));
            startActivity(i);
            break;
        case 1:
        	i = new Intent(this, Webscreen.class);
        	i.putExtra(Webscreen.URL, getResources().getString(R.string.second_subject_url));
            startActivity(i);
            break;
        case 2:
        	i = new Intent(this, Webscreen.class);
        	i.putExtra(Webscreen.URL, getResources().getString(R.string.third_subject_url));
            startActivity(i);
            break;
        case 3:
        	i = new Intent(this, Webscreen.class);
        	i.putExtra(Webscreen.URL, getResources().getString(R.string.forth_subject_url));
            startActivity(i);
            break;
        case 4:
        	i = new Intent(this, Webscreen.class);
        	i.putExtra(Webscreen.URL, getResources().getString(R.string.fifth_subject_url));
            startActivity(i);
            break;
        case 5:
        	i = new Intent(this, Webscreen.class);
        	i.putExtra(Webscreen.URL, getResources().getString(R.string.sixth_subject_url));
            startActivity(i);
            break;
        case 6:
        	i = new Intent(this, Webscreen.class);
        	i.putExtra(Webscreen.URL, getResources().getString(R.string.seventh_subject_url));
            startActivity(i);
            break;
        case 7:
        	i = new Intent(this, Webscreen.class);
            i.putExtra(Webscreen.URL, getResources().getString(R.string.eighth_subject_url));
            startActivity(i);
            break;
        case 8:
        	i = new Intent(this, Webscreen.class);
        	i.putExtra(Webscreen.URL, getResources().getString(R.string.ninth_subject_url));
            startActivity(i);
            break;
        case 9:
        	i = new Intent(this, Webscreen.class);
        	i.putExtra(Webscreen.URL, getResources().getString(R.string.tenth_subject_url));
            startActivity(i);
            break;
        case 10:
        	i = new Intent(this, Webscreen.class);
        	i.putExtra(Webscreen.URL, getResources().getString(R.string.eleventh_subject_url));
            startActivity(i);
            break;
        case 11:
        	i = new Intent(this, Webscreen.class);
        	i.putExtra(Webscreen.URL, getResources().getString(R.string.twelve_subject_url));
            startActivity(i);
            break;
        case 12:
        	i = new Intent(this, Webscreen.class);
        	i.putExtra(Webscreen.URL, getResources().getString(R.string.thirteen_subject_url));
            startActivity(i);
            break;
        case 13:
        	i = new Intent(this, Webscreen.class);
        	i.putExtra(Webscreen.URL, getResources().getString(R.string.fourteen_subject_url));
            startActivity(i);
            break;
        case 14:
        	i = new Intent(this, Webscreen.class);
        	i.putExtra(Webscreen.URL, getResources().getString(R.string.fifteen_subject_url));
            startActivity(i);
            break;
        case 15:
        	i = new Intent(this, Webscreen.class);
        	i.putExtra(Webscreen.URL, getResources().getString(R.string.sixteen_subject_url));
            startActivity(i);
            break;
        case 16:
        	i = new Intent(this, Webscreen.class);
        	i.putExtra(Webscreen.URL, getResources().getString(R.string.seventeen_subject_url));
            startActivity(i);
            break;
        case 17:
        	i = new Intent(this, Webscreen.class);
        	i.putExtra(Webscreen.URL, getResources().getString(R.string.eighteen_subject_url));
            startActivity(i);
            break;
        case 18:
        	i = new Intent(this, Webscreen.class);
        	i.putExtra(Webscreen.URL, getResources().getString(R.string.nineteen_subject_url));
            startActivity(i);
            break;
        case 19:
        	i = new Intent(this, Webscreen.class);
        	i.putExtra(Webscreen.URL, getResources().getString(R.string.twenty_subject_url));
            startActivity(i);
            break;
        case 20:
        	i = new Intent(this, Webscreen.class);
        	i.putExtra(Webscreen.URL, getResources().getString(R.string.twentyone_subject_url));
            startActivity(i);
            break;
        case 21:
        	i = new Intent(this, Webscreen.class);
        	i.putExtra(Webscreen.URL, getResources().getString(R.string.twentytwo_subject_url));
            startActivity(i);
            break;
        }
		// Returns true even when no case matched, marking the click as handled either way.
		return true;
	}
	
	public void onResume() {
		super.onResume();
		// Re-reads the font preference whenever the screen comes back to the foreground, for
		// example after Prefs closes. Webscreen.fontPref therefore holds the current choice before
		// the next page is opened.
		updateFontPrefs();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored; only Menu.FIRST, the id added in onCreateOptionsMenu,
        // is handled here.
        super.onOptionsItemSelected(item);
        Intent i;

        switch (item.getItemId()) {
        case Menu.FIRST:
            i = new Intent(this, Prefs.class);
            startActivity(i);
            return true;
        }
        // Returning false for any other id leaves the item for other handlers.
        return false;
    }

	/**
	 * Prefs.getFont returns a string that Integer.parseInt turns into a number, so a non-numeric
	 * stored value throws NumberFormatException from onCreate or onResume. The result goes into a
	 * static field shared across the process instead of being passed in each Intent.
	 */
	public void updateFontPrefs(){
        /**
         * Sets the values of the font preference values
         */
    	Webscreen.fontPref = Integer.parseInt(Prefs.getFont(getApplicationContext()));
    }
}
