package com.obroria.jelly.searchoptions;

import static org.junit.Assert.assertEquals;

import com.obroria.jelly.AppServices;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchOptionRulesTest {

    /** The preferences as the server stores them come back unchanged: distance on its log scale, 55+ as 110. */
    @Test
    public void searchOptionsJsonRoundTrip() throws Exception {
        JSONObject prefs = new JSONObject("{searchDistance:50,searchAge:{min:21,max:110},"
                + "searchHeight:[64,65,66,67],searchBodyTypes:['bodytype.athletic'],searchEthnicities:[],searchEducations:[],"
                + "searchReligions:['religion.other'],searchLanguages:['language.english','language.spanish'],"
                + "searchHasChildren:false,searchHasPets:true,searchIsSmoker:null,searchIsDrinker:null,searchIsOnline:true}");
        SearchOptionsManager options = new SearchOptionsManager();
        options.readPreferences(RuntimeEnvironment.getApplication());
        options.fromJson(prefs);
        // Compared as strings, so toJson must emit the keys in the input's order as well as with
        // the same values.
        assertEquals(prefs.toString(), options.toJson().toString());

        prefs.put("searchIsOnline", JSONObject.NULL); // online off is sent as null
        options.fromJson(prefs);
        assertEquals(prefs.toString(), options.toJson().toString());
        // An empty object resets online to its default of true rather than keeping the earlier
        // null.
        options.fromJson(new JSONObject()); // unset: online on
        assertEquals(true, options.toJson().get("searchIsOnline"));
    }

    /** The distance bar is logarithmic, 1 to 1000 km; each end survives the trip through the bar's progress. */
    @Test
    public void distanceScaleKeepsItsEnds() throws Exception {
        SearchOptionsManager options = new SearchOptionsManager();
        options.readPreferences(RuntimeEnvironment.getApplication());
        // 1 and 1000 are the scale's ends and 200 lies between. Each must come back exact after
        // the trip through progress, so rounding may not drift by a kilometre.
        for (int km : new int[] {1, 200, 1000}) {
            options.fromJson(new JSONObject().put("searchDistance", km));
            assertEquals(km, options.toJson().getInt("searchDistance"));
        }
    }
}
