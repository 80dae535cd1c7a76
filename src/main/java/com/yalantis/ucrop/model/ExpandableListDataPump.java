/*
 * Builds the grouped size catalogue for an expandable list, mapping a title string to a list of
 * SizeInfo entries and keeping the groups in insertion order with a LinkedHashMap. getData first
 * reads the last chosen size from the app's private "scanner" preferences as a JSON object. It
 * then adds fixed standard photo sizes and a long table of document sizes, each with a flag
 * drawable and localized texts. All titles and texts come from the given Context's resources, so
 * every call resolves them again for the current configuration. The preferences handle is kept in
 * a static field that each call overwrites before reading from it.
 */
package com.yalantis.ucrop.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.yalantis.ucrop.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own beyond the static preferences handle; callers use only the static
 * getData, so no instance is ever needed.
 */
public class ExpandableListDataPump {

  /**
   * Name of the preferences file that getData reads the saved size from; any code that saves the
   * last size must write to a file of this same name for it to show up here.
   */
  private static final String MyPREFERENCES = "scanner";
  /**
   * Static, so it is shared by every caller; getData reassigns it on each call before using it, so
   * its value never carries over from a previous Context.
   */
  private static SharedPreferences sharedpreferences;

  /**
   * Returns a new map on every call, built from scratch, so callers may change the returned lists
   * without affecting later calls. The context must give access to both resources and shared
   * preferences, and passing null fails on the first dereference.
   */
  public static LinkedHashMap<String, List<SizeInfo>> getData(Context context) {
    LinkedHashMap<String, List<SizeInfo>> expandableListDetail = new LinkedHashMap<>();

    // Looked up once and reused for every string below, so all groups are localized against the
    // same configuration.
    Resources resources = context.getResources();

    // MODE_PRIVATE opens the file for this app only; the file is created on demand, so a first run
    // simply finds no "prevSize" key.
    sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

    // The most recently used size, stored as JSON; stays empty if none was saved
    List<SizeInfo> recentLists = new ArrayList<SizeInfo>();
    // The JSON is parsed and all eight fields are read before anything is added, so a saved object
    // missing any key, or holding a non-numeric width, adds nothing rather than a half-filled
    // entry.
    try {
      // When the key is absent the default empty text is not valid JSON, so org.json throws
      // JSONException here and control jumps straight to the catch.
      JSONObject oneObject = new JSONObject(sharedpreferences.getString("prevSize", ""));
      // Field names and order must match what was saved: width, height, type, drawableId,
      // percentage, then the three texts. Renaming a key on either side makes every read fail, and
      // the recent group silently stays empty.
      recentLists.add(new SizeInfo(oneObject.getInt("width"), oneObject.getInt("height"), oneObject.getInt("type"), oneObject.getInt("drawableId"), oneObject.getInt("percentage"), oneObject.getString("displayText"), oneObject.getString("headText"), oneObject.getString("descText")));
    } catch (JSONException e) {
      // Failure is only logged; the method carries on and still returns the recent group, which
      // may be an empty list.
      e.printStackTrace();
    }

    // Standard sizes use the shorter constructor: width and height in millimetres, unit, a
    // drawable of 0 where country entries pass a flag, a localized heading, and a literal size
    // label. For example, 35 and 45 are labelled "(3.5 * 4.5 cm)".
    List<SizeInfo> standardLists = new ArrayList<SizeInfo>();
    standardLists.add(new SizeInfo(51, 51, SizeInfo.MM, 0, resources.getString(R.string.cs_h_1), "(5 * 5 cm)"));
    standardLists.add(new SizeInfo(35, 45, SizeInfo.MM, 0, resources.getString(R.string.cs_h_2), "(3.5 * 4.5 cm)"));
    standardLists.add(new SizeInfo(30, 40, SizeInfo.MM, 0, resources.getString(R.string.cs_h_3), "(3 * 4 cm)"));

    // One entry per document type. The arguments are width, height, unit (millimetres), flag
    // drawable, percentage, display text, head text and description text. Entries are shown in the
    // order they are added, so a new entry belongs at its alphabetical place to keep the list
    // sorted by name.
    List<SizeInfo> countryLists = new ArrayList<SizeInfo>();
    // The display text is a literal and is never built from the numbers in the same call, so
    // changing width, height or percentage means editing the string by hand as well. For example,
    // 35, 45 and 70 here sit beside "35mm, 45mm, 65-70%".
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_af, 70, "35mm, 45mm, 65-70%", resources.getString(R.string.cc_h_afghanistan), resources.getString(R.string.cc_d_afghanistan)));
    countryLists.add(new SizeInfo(40, 50, SizeInfo.MM, R.drawable.flag_al, 70, "40mm, 50mm, 70%", resources.getString(R.string.cc_h_albania), resources.getString(R.string.cc_d_albania)));
    countryLists.add(new SizeInfo(40, 40, SizeInfo.MM, R.drawable.flag_ar, 65, "40mm, 40mm, 60-70%", resources.getString(R.string.cc_h_argentina), resources.getString(R.string.cc_d_argentina)));
    countryLists.add(new SizeInfo(40, 50, SizeInfo.MM, R.drawable.flag_au, 85, "40mm, 50mm, 32-36mm", resources.getString(R.string.cc_h_australia), resources.getString(R.string.cc_d_australia)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_at, 80, "35mm, 45mm, 36mm", resources.getString(R.string.cc_h_austria), resources.getString(R.string.cc_d_austria)));
    // Sizes quoted in inches are stored as whole millimetres rounded from 25.4 mm per inch: 2 in
    // becomes 50.8, stored as 51. Likewise 1.5 in becomes 38.1, stored as 38, and 2.5 in becomes
    // 63.5, stored as 64.
    countryLists.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_bs, 60, "2in, 2in, 1in-1 3/8in", resources.getString(R.string.cc_h_bahamas), resources.getString(R.string.cc_d_bahamas)));
    countryLists.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_bd, 75, "2in, 2in, 1in-1 3/8in", resources.getString(R.string.cc_h_bangladesh), resources.getString(R.string.cc_d_bangladesh)));
    countryLists.add(new SizeInfo(40, 50, SizeInfo.MM, R.drawable.flag_by, 68, "40mm, 50mm, 32-35mm", resources.getString(R.string.cc_h_belarus), resources.getString(R.string.cc_d_belarus)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_be, 67, "35mm, 45mm, 25-35mm", resources.getString(R.string.cc_h_belgium), resources.getString(R.string.cc_d_belgium)));
    countryLists.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_bz, 75, "2in, 2in, 1in-1 3/8in", resources.getString(R.string.cc_h_belize), resources.getString(R.string.cc_d_belize)));
    countryLists.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_bo, 75, "2in, 2in, 1in-1 3/8in", resources.getString(R.string.cc_h_bolivia), resources.getString(R.string.cc_d_bolivia)));
    // Several entries share one flag drawable, here three with flag_br, and differ only in size,
    // percentage and their head and description strings. The strings alone tell these entries
    // apart in the list.
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_br, 70, "35mm, 45mm, 65-70%", resources.getString(R.string.cc_h_brazil_passport), resources.getString(R.string.cc_d_brazil_passport)));
    countryLists.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_br, 65, "2in, 2in, 1in-1 3/8in", resources.getString(R.string.cc_h_brazil_visa), resources.getString(R.string.cc_d_brazil_visa)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_br, 75, "35mm, 45mm, 31-36mm", resources.getString(R.string.cc_h_brazil_id), resources.getString(R.string.cc_d_brazil_id)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_bg, 67, "35mm, 45mm, 25-35mm", resources.getString(R.string.cc_h_bulgaria), resources.getString(R.string.cc_d_bulgaria)));
    // Width and height need not keep a 35 by 45 ratio; this entry is 50 by 70 with a percentage of
    // 49, so code that consumes these values must handle any aspect ratio.
    countryLists.add(new SizeInfo(50, 70, SizeInfo.MM, R.drawable.flag_ca, 49, "50mm, 70mm, 31-36mm", resources.getString(R.string.cc_h_canada1), resources.getString(R.string.cc_d_canada1)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_ca, 76, "35mm, 45mm, 31-36mm", resources.getString(R.string.cc_h_canada2), resources.getString(R.string.cc_d_canada2)));
    countryLists.add(new SizeInfo(33, 48, SizeInfo.MM, R.drawable.flag_ch, 65, "33mm, 48mm, 29-33mm", resources.getString(R.string.cc_h_china1), resources.getString(R.string.cc_d_china1)));
    countryLists.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_ch, 65, "2in, 2in, 1in-1 3/8in", resources.getString(R.string.cc_h_china2), resources.getString(R.string.cc_d_china2)));
    countryLists.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_cn, 65, "2in, 2in, 1in-1 3/8in", resources.getString(R.string.cc_h_colombia), resources.getString(R.string.cc_d_colombia)));
    countryLists.add(new SizeInfo(38, 64, SizeInfo.MM, R.drawable.flag_co, 75, "1.5in, 2.5in, 1.75in-2", resources.getString(R.string.cc_h_colombia_passport), resources.getString(R.string.cc_d_colombia_passport)));
    countryLists.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_cr, 65, "2in, 2in, 1in-1 3/8", resources.getString(R.string.cc_h_costa_rica), resources.getString(R.string.cc_d_costa_rica)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_hr, 75, "35mm, 45mm, 31-36mm", resources.getString(R.string.cc_h_croatia1), resources.getString(R.string.cc_d_croatia1)));
    countryLists.add(new SizeInfo(30, 35, SizeInfo.MM, R.drawable.flag_hr, 70, "30mm, 35mm, 24-26mm", resources.getString(R.string.cc_h_croatia2), resources.getString(R.string.cc_d_croatia2)));
    countryLists.add(new SizeInfo(40, 50, SizeInfo.MM, R.drawable.flag_cy, 65, "40mm, 50mm, 32-36mm", resources.getString(R.string.cc_h_cyprus), resources.getString(R.string.cc_d_cyprus)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_cz, 75, "35mm, 45mm, 32-36mm", resources.getString(R.string.cc_h_czech_republic), resources.getString(R.string.cc_d_czech_republic)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_de, 75, "35mm, 45mm, 32-36mm", resources.getString(R.string.cc_h_denmark), resources.getString(R.string.cc_d_denmark)));
    countryLists.add(new SizeInfo(40, 50, SizeInfo.MM, R.drawable.flag_ee, 75, "40mm, 50mm, 30-40mm", resources.getString(R.string.cc_h_estonia1), resources.getString(R.string.cc_d_estonia1)));
    countryLists.add(new SizeInfo(36, 47, SizeInfo.MM, R.drawable.flag_ee, 70, "36mm, 47mm, 70%", resources.getString(R.string.cc_h_estonia2), resources.getString(R.string.cc_d_estonia2)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_gb, 75, "35mm, 45mm, 70-80%", resources.getString(R.string.cc_h_european_union), resources.getString(R.string.cc_d_european_union)));
    countryLists.add(new SizeInfo(36, 47, SizeInfo.MM, R.drawable.flag_fi, 75, "36mm, 47mm, 32-36mm", resources.getString(R.string.cc_h_finland), resources.getString(R.string.cc_d_finland)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_fr, 71, "35mm, 45mm, 29-34mm", resources.getString(R.string.cc_h_france), resources.getString(R.string.cc_d_france)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_de, 68, "35mm, 45mm, 32-36mm", resources.getString(R.string.cc_h_germany), resources.getString(R.string.cc_d_germany)));
    countryLists.add(new SizeInfo(40, 60, SizeInfo.MM, R.drawable.flag_gr, 55, "40mm, 60mm, 31-35mm", resources.getString(R.string.cc_h_greece), resources.getString(R.string.cc_d_greece)));
    countryLists.add(new SizeInfo(40, 50, SizeInfo.MM, R.drawable.flag_hk, 69, "40mm, 50mm, 32-36mm", resources.getString(R.string.cc_h_hongkong), resources.getString(R.string.cc_d_hongkong)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_hu, 75, "35mm, 45mm, 32-36mm", resources.getString(R.string.cc_h_hungary), resources.getString(R.string.cc_d_hungary)));
    // Entries for the same document type with identical width, height and percentage, as in these
    // two, differ only in their display text and resource strings.
    countryLists.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_in, 65, "2in, 2in, 1.4in-1.6in", resources.getString(R.string.cc_h_india1), resources.getString(R.string.cc_d_india1)));
    countryLists.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_in, 65, "2in, 2in, 1in-1 3/8in", resources.getString(R.string.cc_h_india2), resources.getString(R.string.cc_d_india2)));
    countryLists.add(new SizeInfo(35, 35, SizeInfo.MM, R.drawable.flag_in, 70, "35mm, 35mm, 24-26mm", resources.getString(R.string.cc_h_india3), resources.getString(R.string.cc_d_india3)));
    countryLists.add(new SizeInfo(25, 35, SizeInfo.MM, R.drawable.flag_in, 70, "25mm, 35mm, 24-26mm", resources.getString(R.string.cc_h_india4), resources.getString(R.string.cc_d_india4)));
    countryLists.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_id, 75, "2in, 2in, 75%", resources.getString(R.string.cc_h_indonesia), resources.getString(R.string.cc_d_indonesia)));
    countryLists.add(new SizeInfo(30, 40, SizeInfo.MM, R.drawable.flag_ir, 70, "30mm, 40mm, 65-75%", resources.getString(R.string.cc_h_iran), resources.getString(R.string.cc_d_iran)));
    countryLists.add(new SizeInfo(38, 50, SizeInfo.MM, R.drawable.flag_ie, 75, "38mm, 50mm, 70-80%", resources.getString(R.string.cc_h_ireland), resources.getString(R.string.cc_d_ireland)));
    countryLists.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_il, 65, "2in, 2in, 1in-1 3/8", resources.getString(R.string.cc_h_israel), resources.getString(R.string.cc_d_israel)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_it, 75, "35mm, 45mm, 70-80%", resources.getString(R.string.cc_h_italy), resources.getString(R.string.cc_d_italy)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_jm, 66, "35mm, 45mm, 25-35mm", resources.getString(R.string.cc_h_jamaica), resources.getString(R.string.cc_d_jamaica)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_jp, 75, "35mm, 45mm, 32-36mm", resources.getString(R.string.cc_h_japan1), resources.getString(R.string.cc_d_japan1)));
    // Square sizes are allowed, as in 45 by 45, so width equal to height is a normal input for
    // whatever crops to these sizes.
    countryLists.add(new SizeInfo(45, 45, SizeInfo.MM, R.drawable.flag_jp, 71, "45mm, 45mm, 29-34mm", resources.getString(R.string.cc_h_japan2), resources.getString(R.string.cc_d_japan2)));
    countryLists.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_ke, 65, "2in, 2in, 1in-1 3/8", resources.getString(R.string.cc_h_kenya), resources.getString(R.string.cc_d_kenya)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_kr, 67, "35mm, 45mm, 25-35mm", resources.getString(R.string.cc_h_korea_passport), resources.getString(R.string.cc_d_korea_passport)));
    countryLists.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_kr, 75, "2in, 2in, 1in-1 3/8in", resources.getString(R.string.cc_h_korea_visa), resources.getString(R.string.cc_d_korea_visa)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_lb, 65, "35mm, 45mm, 32-36mm", resources.getString(R.string.cc_h_lebanon), resources.getString(R.string.cc_d_lebanon)));
    countryLists.add(new SizeInfo(35, 50, SizeInfo.MM, R.drawable.flag_my, 55, "35mm, 50mm, 25-30mm", resources.getString(R.string.cc_h_malaysia), resources.getString(R.string.cc_d_malaysia)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_mx, 75, "35mm, 45mm, 30-36mm", resources.getString(R.string.cc_h_mexico), resources.getString(R.string.cc_d_mexico)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_ma, 75, "35mm, 45mm, 32-36mm", resources.getString(R.string.cc_h_morocco), resources.getString(R.string.cc_d_morocco)));
    countryLists.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_np, 65, "2in, 2in, 1in-1 3/8in", resources.getString(R.string.cc_h_nepal1), resources.getString(R.string.cc_d_nepal1)));
    countryLists.add(new SizeInfo(23, 30, SizeInfo.MM, R.drawable.flag_np, 65, "0.9mm, 2.1mm, 60-70%", resources.getString(R.string.cc_h_nepal2), resources.getString(R.string.cc_d_nepal2)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_np, 65, "35mm, 45mm, 60-70%", resources.getString(R.string.cc_h_nepal3), resources.getString(R.string.cc_d_nepal3)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_nl, 68, "35mm, 45mm, 26-30mm", resources.getString(R.string.cc_h_netherlands), resources.getString(R.string.cc_d_netherlands)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_nz, 68, "35mm, 45mm, 32-36mm", resources.getString(R.string.cc_h_new_zealand), resources.getString(R.string.cc_d_new_zealand)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_ng, 75, "35mm, 45mm, 70-80%", resources.getString(R.string.cc_h_nigeria), resources.getString(R.string.cc_d_nigeria)));
    countryLists.add(new SizeInfo(35, 40, SizeInfo.MM, R.drawable.flag_no, 75, "35mm, 40mm, 70-80%", resources.getString(R.string.cc_h_norway), resources.getString(R.string.cc_d_norway)));
    countryLists.add(new SizeInfo(38, 51, SizeInfo.MM, R.drawable.flag_pk, 75, "1.5in, 2in, 70-80%", resources.getString(R.string.cc_h_pakistan), resources.getString(R.string.cc_d_pakistan)));
    countryLists.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_pa, 65, "2in, 2in, 1in-1 3/8", resources.getString(R.string.cc_h_panama), resources.getString(R.string.cc_d_panama)));
    countryLists.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_pe, 65, "2in, 2in, 1in-1 3/8", resources.getString(R.string.cc_h_peru), resources.getString(R.string.cc_d_peru)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_ph, 75, "35mm, 45mm, 70-80%", resources.getString(R.string.cc_h_philippines_passport), resources.getString(R.string.cc_d_philippines_passport)));
    countryLists.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_ph, 65, "2in, 2in, 1in-1 3/8", resources.getString(R.string.cc_h_philippines_visa), resources.getString(R.string.cc_d_philippines_visa)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_pl, 75, "35mm, 45mm, 31-36mm", resources.getString(R.string.cc_h_poland), resources.getString(R.string.cc_d_poland)));
    countryLists.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_pt, 65, "2in, 2in, 1in-1 3/8", resources.getString(R.string.cc_h_portugal_passport), resources.getString(R.string.cc_d_portugal_passport)));
    // 38 by 38 comes from the 1.5 in square in the label: 1.5 × 25.4 = 38.1, rounded to 38.
    countryLists.add(new SizeInfo(38, 38, SizeInfo.MM, R.drawable.flag_pt, 70, "1.5in, 1.5in, 70%", resources.getString(R.string.cc_h_portugal_id), resources.getString(R.string.cc_d_portugal_id)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_ro, 75, "35mm, 45mm, 31-36mm", resources.getString(R.string.cc_h_romania), resources.getString(R.string.cc_d_romania)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_sg, 68, "35mm, 45mm, 25-35mm", resources.getString(R.string.cc_h_singapore), resources.getString(R.string.cc_d_singapore)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_za, 75, "35mm, 45mm, 29-34mm", resources.getString(R.string.cc_h_south_africa1), resources.getString(R.string.cc_d_south_africa1)));
    countryLists.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_za, 75, "2in, 2in, 1in-1 3/8in", resources.getString(R.string.cc_h_south_africa2), resources.getString(R.string.cc_d_south_africa2)));
    countryLists.add(new SizeInfo(30, 40, SizeInfo.MM, R.drawable.flag_es, 70, "30mm, 40mm, 70%", resources.getString(R.string.cc_h_spain), resources.getString(R.string.cc_d_spain)));
    countryLists.add(new SizeInfo(30, 45, SizeInfo.MM, R.drawable.flag_se, 75, "30mm, 45mm, 30-36mm", resources.getString(R.string.cc_h_sweden), resources.getString(R.string.cc_d_sweden)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_ch, 70, "35mm, 45mm, 29-34mm", resources.getString(R.string.cc_h_switzerland), resources.getString(R.string.cc_d_switzerland)));
    countryLists.add(new SizeInfo(40, 40, SizeInfo.MM, R.drawable.flag_sy, 70, "40mm, 40mm, 60-80%", resources.getString(R.string.cc_h_syria), resources.getString(R.string.cc_d_syria)));
    countryLists.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_tw, 75, "2in, 2in, 1in-1 3/8in", resources.getString(R.string.cc_h_taiwan1), resources.getString(R.string.cc_d_taiwan1)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_tw, 75, "35mm, 45mm, 32-36mm", resources.getString(R.string.cc_h_taiwan2), resources.getString(R.string.cc_d_taiwan2)));
    countryLists.add(new SizeInfo(30, 45, SizeInfo.MM, R.drawable.flag_tz, 75, "30mm, 45mm, 30-36mm", resources.getString(R.string.cc_h_tanzania), resources.getString(R.string.cc_d_tanzania)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_th, 70, "35mm, 45mm, 32-36mm", resources.getString(R.string.cc_h_thailand), resources.getString(R.string.cc_d_thailand)));
    // Here 1.75 in converts to 44.45 mm, stored as 44, and 2 in is stored as 51, giving a 44 by 51
    // entry.
    countryLists.add(new SizeInfo(44, 51, SizeInfo.MM, R.drawable.flag_tt, 63, "1.75in, 2in, 1in-1/4", resources.getString(R.string.cc_h_trinidad_and_tobago1), resources.getString(R.string.cc_d_trinidad_and_tobago1)));
    countryLists.add(new SizeInfo(31, 41, SizeInfo.MM, R.drawable.flag_tt, 70, "31mm, 41mm, 65-75%", resources.getString(R.string.cc_h_trinidad_and_tobago2), resources.getString(R.string.cc_d_trinidad_and_tobago2)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_tr, 70, "35mm, 45mm, 28-35mm", resources.getString(R.string.cc_h_turkey), resources.getString(R.string.cc_d_turkey)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_ua, 75, "35mm, 45mm, 31-36mm", resources.getString(R.string.cc_h_ukraine), resources.getString(R.string.cc_d_ukraine)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_uk, 68, "35mm, 45mm, 29-34mm", resources.getString(R.string.cc_h_uk), resources.getString(R.string.cc_d_uk)));
    countryLists.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_us, 65, "2in, 2in, 1in-1 3/8", resources.getString(R.string.cc_h_usa), resources.getString(R.string.cc_d_usa)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_uz, 75, "35mm, 45mm, 31-36mm", resources.getString(R.string.cc_h_uzbekistan), resources.getString(R.string.cc_d_uzbekistan)));
    countryLists.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_ve, 65, "2in, 2in, 1in-1 3/8", resources.getString(R.string.cc_h_venezuela), resources.getString(R.string.cc_d_venezuela)));
    countryLists.add(new SizeInfo(51, 51, SizeInfo.MM, R.drawable.flag_vn, 65, "2in, 2in, 1in-1 3/8", resources.getString(R.string.cc_h_vietnam), resources.getString(R.string.cc_d_vietnam)));
    countryLists.add(new SizeInfo(35, 45, SizeInfo.MM, R.drawable.flag_zw, 65, "35mm, 45mm, 60-70%", resources.getString(R.string.cc_h_zimbabwe), resources.getString(R.string.cc_d_zimbabwe)));

    // These entries use SizeInfo.PIXEL, so width and height are pixel counts rather than
    // millimetres, for example 851 by 315 or 2120 by 1192. A reader of these entries has to check
    // the type field before treating the numbers as a physical size.
    List<SizeInfo> socialLists = new ArrayList<SizeInfo>();
    socialLists.add(new SizeInfo(612, 612, SizeInfo.PIXEL, 0, resources.getString(R.string.sn_h_insta), resources.getString(R.string.sn_d_insta)));
    socialLists.add(new SizeInfo(851, 315, SizeInfo.PIXEL, 0, resources.getString(R.string.sn_h_fb), resources.getString(R.string.sn_d_fb)));
    socialLists.add(new SizeInfo(736, 736, SizeInfo.PIXEL, 0, resources.getString(R.string.sn_h_pinterest), resources.getString(R.string.sn_d_pinterest)));
    // At 2120 by 1192, this is the largest width in the file by far; any code that allocates an
    // image from these numbers gets one of that many pixels.
    socialLists.add(new SizeInfo(2120, 1192, SizeInfo.PIXEL, 0, resources.getString(R.string.sn_h_google), resources.getString(R.string.sn_d_google)));
    socialLists.add(new SizeInfo(646, 220, SizeInfo.PIXEL, 0, resources.getString(R.string.sn_h_linkedin), resources.getString(R.string.sn_d_linkedin)));
    socialLists.add(new SizeInfo(520, 260, SizeInfo.PIXEL, 0, resources.getString(R.string.sn_h_twitter), resources.getString(R.string.sn_d_twitter)));

    // Keys are resolved strings, not resource ids. If two title resources resolved to the same
    // text, the later put would replace the earlier group's list, while the key would keep its
    // first position in the map.
    expandableListDetail.put(resources.getString(R.string.list_title_1), recentLists);
    // Insertion order fixes display order: recent first, then standard, then the per-document
    // group. Moving these put calls reorders the groups for every caller that iterates the map.
    expandableListDetail.put(resources.getString(R.string.list_title_2), standardLists);
    expandableListDetail.put(resources.getString(R.string.list_title_3), countryLists);
    // The recent group is present as a key even when it holds no entries, so callers must handle
    // an empty child list under that title.
    return expandableListDetail;
  }
}
