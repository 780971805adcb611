// Stand-in for the CountryCodePicker library (not served here): shows a country's dial code and lets the user pick another.
package com.rilixtech;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Shows the flag and dial code of the device's country; a click opens a list of countries. */
public class CountryCodePicker extends TextView {
    /** ISO 3166 country code followed by its dial code. */
    private static final String COUNTRIES = "AD376 AE971 AF93 AG1 AL355 AM374 AO244 AR54 AT43 AU61 AZ994 BA387 BB1 "
            + "BD880 BE32 BF226 BG359 BH973 BI257 BJ229 BN673 BO591 BR55 BS1 BT975 BW267 BY375 BZ501 CA1 CD243 CF236 "
            + "CG242 CH41 CI225 CL56 CM237 CN86 CO57 CR506 CU53 CV238 CY357 CZ420 DE49 DJ253 DK45 DM1 DO1 DZ213 EC593 "
            + "EE372 EG20 ER291 ES34 ET251 FI358 FJ679 FR33 GA241 GB44 GD1 GE995 GH233 GM220 GN224 GQ240 GR30 GT502 "
            + "GW245 GY592 HK852 HN504 HR385 HT509 HU36 ID62 IE353 IL972 IN91 IQ964 IR98 IS354 IT39 JM1 JO962 JP81 "
            + "KE254 KG996 KH855 KM269 KN1 KP850 KR82 KW965 KZ7 LA856 LB961 LC1 LI423 LK94 LR231 LS266 LT370 LU352 "
            + "LV371 LY218 MA212 MC377 MD373 ME382 MG261 MK389 ML223 MM95 MN976 MO853 MR222 MT356 MU230 MV960 MW265 "
            + "MX52 MY60 MZ258 NA264 NE227 NG234 NI505 NL31 NO47 NP977 NZ64 OM968 PA507 PE51 PG675 PH63 PK92 PL48 PR1 "
            + "PS970 PT351 PY595 QA974 RO40 RS381 RU7 RW250 SA966 SB677 SC248 SD249 SE46 SG65 SI386 SK421 SL232 SM378 "
            + "SN221 SO252 SR597 SS211 ST239 SV503 SY963 SZ268 TD235 TG228 TH66 TJ992 TL670 TM993 TN216 TO676 TR90 TT1 "
            + "TW886 TZ255 UA380 UG256 US1 UY598 UZ998 VA39 VC1 VE58 VN84 VU678 WS685 YE967 ZA27 ZM260 ZW263";
    private static final Map<String, String> DIAL_CODES = new HashMap<>();

    static {
        for (String entry : COUNTRIES.split(" ")) {
            DIAL_CODES.put(entry.substring(0, 2), entry.substring(2));
        }
    }

    private String selectedIso;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        select(deviceCountry(context));
        setOnClickListener(v -> showCountries());
    }

    /** The selected country's dial code, without "+". */
    public String getSelectedCountryCode() {
        return DIAL_CODES.get(selectedIso);
    }

    /** The number is typed in that field; the dial code is sent beside it. */
    public void registerPhoneNumberTextView(EditText editText) {
        // This stub only switches the field to the phone keyboard, while the library also formats
        // the number for the selected country as it is typed.
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    private void select(String iso) {
        selectedIso = iso;
        setText(flag(iso) + " +" + DIAL_CODES.get(iso));
    }

    private void showCountries() {
        final List<String> isos = new ArrayList<>(DIAL_CODES.keySet());
        Collections.sort(isos, (a, b) -> name(a).compareToIgnoreCase(name(b)));
        String[] labels = new String[isos.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = flag(isos.get(i)) + " " + name(isos.get(i)) + " (+" + DIAL_CODES.get(isos.get(i)) + ")";
        }
        new AlertDialog.Builder(getContext())
                .setItems(labels, (dialog, which) -> select(isos.get(which)))
                .show();
    }

    /** The SIM's or network's country, else the locale's, else the United States. */
    private static String deviceCountry(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String[] candidates = {
                telephony == null ? null : telephony.getSimCountryIso(),
                telephony == null ? null : telephony.getNetworkCountryIso(),
                Locale.getDefault().getCountry()};
        for (String iso : candidates) {
            if (!TextUtils.isEmpty(iso) && DIAL_CODES.containsKey(iso.toUpperCase(Locale.ROOT))) {
                return iso.toUpperCase(Locale.ROOT);
            }
        }
        return "US";
    }

    private static String name(String iso) {
        return new Locale("", iso).getDisplayCountry();
    }

    /** The flag emoji: the two letters as regional indicator symbols. */
    private static String flag(String iso) {
        return new String(Character.toChars(0x1F1E6 + iso.charAt(0) - 'A'))
                + new String(Character.toChars(0x1F1E6 + iso.charAt(1) - 'A'));
    }
}
