/*
 * Rewrites a dialled number into international form based on the default locale's country.
 * Separators are stripped, keypad letters become digits and the result is formatted; numbers
 * longer than 7 characters without '+' then pass through prefix rules for trunk 0, leading 1, 06,
 * 8, 80 and bare country codes. Once a rule adds '+', no later prefix check can match, so at most
 * one '+' is added.
 */
package ru.rennolix.antitow;

import android.telephony.PhoneNumberUtils;

import java.util.Locale;

/**
 * Utility class that normalizes phone numbers.
 */
public final class PhoneNumbers {
  
  public static String normalize(String number) {
    String formattedNumber = PhoneNumberUtils.formatNumber(PhoneNumberUtils.convertKeypadLettersToDigits(PhoneNumberUtils.stripSeparators(number)));
    // Only this locale country drives the rules, so the same digits normalize differently under
    // different locales.
    String currentCountry = Locale.getDefault().getCountry();
    // Each entry is 'COUNTRY.code': the country is matched against the locale and the code
    // replaces the leading 0; BL and GP share 590.
    String[] codes={
		    "EG.20",
		    "ZA.27",
		    "NL.31",
		    "BE.32",
		    "FR.33",
		    "RO.40",
		    "CH.41",
		    "AT.43",
		    "GB.44",
		    "SE.46",
		    "DE.49",
		    "PE.51",
		    "CU.53",
		    "AR.54",
		    "BR.55",
		    "CL.56",
		    "CO.57",
		    "VE.58",
		    "MY.60",
		    "AU.61",
		    "ID.62",
		    "PH.63",
		    "NZ.64",
		    "TH.66",
		    "JP.81",
		    "KR.82",
		    "VN.84",
		    "CN.86",
		    "TR.90",
		    "IN.91",
		    "PK.92",
		    "AF.93",
		    "LK.94",
		    "MM.95",
		    "IR.98",
		    "MA.212",
		    "DZ.213",
		    "LY.218",
		    "SL.232",
		    "GH.233",
		    "NG.234",
		    "CD.243",
		    "SD.249",
		    "ET.251",
		    "KE.254",
		    "TZ.255",
		    "UG.256",
		    "ZM.260",
		    "MG.261",
		    "ZW.263",
		    "NA.264",
		    "ER.291",
		    "IE.353",
		    "AL.355",
		    "FI.358",
		    "BG.359",
		    "MD.373",
		    "AM.374",
		    "UA.380",
		    "RS.381",
		    "ME.382",
		    "HR.385",
		    "SI.386",
		    "BA.387",
		    "MK.389",
		    "SK.421",
		    "GP.590",
		    "BL.590",
		    "BO.591",
		    "EC.593",
		    "GF.594",
		    "PY.595",
		    "MQ.596",
		    "SR.597",
		    "UY.598",
		    "AN.599",
		    "CW.5999",
		    "KH.855",
		    "LA.856",
		    "BD.880",
		    "TW.886",
		    "LB.961",
		    "JO.962",
		    "SY.963",
		    "SA.966",
		    "YE.967",
		    "PS.970",
		    "AE.971",
		    "IL.972",
		    "MN.976",
		    "NP.977",
		    "AZ.994",
		    "GE.995",
		    "KG.996"
	   };

    if (!formattedNumber.startsWith("+") && formattedNumber.length() > 7) {
    	// A leading trunk 0 is replaced by the locale's calling code; for example, under locale NL
    	// a leading 0 becomes +31. Numbers starting with 0800, or with 06 under HU, skip this rule.
    	if(formattedNumber.startsWith("0")&& !formattedNumber.startsWith("0800")&& !(formattedNumber.startsWith("06")&& currentCountry.equals("HU"))){
    		for(String str:codes) {
    			// split takes a regex, so the dot is escaped; t[0] is the country and t[1] the
    			// code.
    			String t[] = str.split("\\.");
    			if(currentCountry.equals(t[0]))
    				formattedNumber = "+"+formattedNumber.replaceFirst("0", t[1]);
    			}
    	}
    	// US only adds '+', while MX, FM and MH replace the 1 with 52, 691 and 692: 15512345678
    	// under MX becomes +525512345678.
    	if(formattedNumber.startsWith("1")&& !formattedNumber.startsWith("1800")) {
    		if(currentCountry.equals("US"))
    			formattedNumber = "+"+formattedNumber;
    		else if (currentCountry.equals("MX"))
    			formattedNumber = "+"+formattedNumber.replaceFirst("1", "52");
    		else if (currentCountry.equals("FM"))
    			formattedNumber = "+"+formattedNumber.replaceFirst("1", "691");
    		else if (currentCountry.equals("MH"))
    			formattedNumber = "+"+formattedNumber.replaceFirst("1", "692");
    	}
    	
    	// The first rule skips 06 under HU, leaving it to this one: 0612345678 becomes
    	// +3612345678.
    	if(formattedNumber.startsWith("06")) // Hungary
    		if(currentCountry.equals("HU"))
    			formattedNumber = "+"+formattedNumber.replaceFirst("06", "36");
    		
    	
    	// The following formats are specific to countries of the former Soviet Union.
    	if(formattedNumber.startsWith("8")&& !formattedNumber.startsWith("80")&& !formattedNumber.startsWith("8800")&& !formattedNumber.startsWith("8804")) {
    		// Under RU and KZ, 89161234567 becomes +79161234567; other countries outside this
    		// switch keep the number unchanged.
    		switch (currentCountry) {
    			case "RU":
    				formattedNumber = "+"+formattedNumber.replaceFirst("8", "7");
    				break;
    			case "KZ":
    				formattedNumber = "+"+formattedNumber.replaceFirst("8", "7");
    				break;
    			case "LT":
    				formattedNumber = "+"+formattedNumber.replaceFirst("8", "370");
    				break;
    			case "TJ":
    				formattedNumber = "+"+formattedNumber.replaceFirst("8", "992");
    				break;
    			case "TM":
    				formattedNumber = "+"+formattedNumber.replaceFirst("8", "993");
    				break;
    			case "UZ":
    				formattedNumber = "+"+formattedNumber.replaceFirst("8", "998");
    				break;
    			default:
    				break;
    		}
    	}

    	// The 8 rule excludes prefix 80, which only this BY rule rewrites: 80291234567 becomes
    	// +375291234567.
    	if(formattedNumber.startsWith("80")) {
    		if(currentCountry.equals("BY"))
    			formattedNumber = "+"+formattedNumber.replaceFirst("80", "375");
    	}
    	// A number already beginning with any of these digit prefixes gains only a leading '+'.
    	int[] ccs={ 30, 34, 39, 45, 47, 48, 65, 211, 216, 220, 221, 222, 223, 224, 225, 226, 227, 228, 229, 230,231, 235, 236, 237, 
    	238, 239, 240, 241, 242, 244, 245, 246, 247, 248, 250, 252, 253, 257, 258, 262, 262, 265, 266, 
    	267, 268, 269, 290, 297, 298, 299, 350, 351, 352, 354, 356, 357, 371, 372, 375, 376, 377, 378, 420, 
    	423, 500, 501, 502, 503, 504, 505, 506, 507, 508,  509, 592, 670, 673, 674, 675, 676, 677, 678, 679, 
    	680, 681, 682, 683, 685, 686, 687, 688, 689, 690, 850, 852, 853, 870, 960, 964, 965, 968, 973, 974, 
    	975, 6723, 379, 39, 8816, 8817, 88216
    	};
    	for(int cc:ccs) {
    		if(formattedNumber.startsWith(Integer.toString(cc)))
    			formattedNumber = "+"+formattedNumber;
    	}
    	
    }
   
    // Short numbers, ones already starting with '+' and ones no rule matched come back as
    // formatted.
    return formattedNumber;
  }
}
