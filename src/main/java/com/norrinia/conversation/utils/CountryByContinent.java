/*
 * Builds, once per instance, a HashMap from lowercase two-letter country codes to one of seven
 * uppercase region tags: EU, OC, AF, AS, NA, SA and ME. Every entry is written by populateMap,
 * which only the constructor calls, so the table is complete as soon as an instance exists.
 * Nothing in the class changes it afterwards. The entries are 202 put calls grouped by tag, each
 * group headed by a comment naming its tag.
 */
package com.norrinia.conversation.utils;

import java.util.HashMap;

public class CountryByContinent {

	/**
	 * Keys are lowercase, while Locale.getCountry() gives uppercase codes, so such a value must be
	 * lowercased before a lookup. A code not in the table has no entry, and HashMap.get returns
	 * null for it.
	 */
	private HashMap<String, String> countryToContinent;

	private CountryByContinent() {
		// The table is filled inside the constructor, so no reader can see it half-built.
		populateMap();
	}

	private void populateMap() {
		// A fresh HashMap replaces any earlier one, so running populateMap again rebuilds the
		// table rather than adding to it. Within one map, a repeated key keeps only the last
		// region put for it.
		countryToContinent = new HashMap<>();

		// EU

		countryToContinent.put("va", "EU");
		// EU group: 42 puts, counting "va" above. It includes codes such as "ch", "no", "gb", "by"
		// and "ge", so the tag is this table's own grouping rather than a membership list.
		countryToContinent.put("ch", "EU");
		countryToContinent.put("ad", "EU");
		countryToContinent.put("ee", "EU");
		countryToContinent.put("is", "EU");
		countryToContinent.put("al", "EU");
		countryToContinent.put("cz", "EU");
		countryToContinent.put("ge", "EU");
		countryToContinent.put("at", "EU");
		countryToContinent.put("ie", "EU");
		countryToContinent.put("gi", "EU");
		countryToContinent.put("gr", "EU");
		countryToContinent.put("nl", "EU");
		countryToContinent.put("pt", "EU");
		countryToContinent.put("no", "EU");
		countryToContinent.put("lv", "EU");
		countryToContinent.put("lt", "EU");
		countryToContinent.put("lu", "EU");
		countryToContinent.put("es", "EU");
		countryToContinent.put("it", "EU");
		countryToContinent.put("ro", "EU");
		countryToContinent.put("pl", "EU");
		countryToContinent.put("be", "EU");
		countryToContinent.put("fr", "EU");
		countryToContinent.put("bg", "EU");
		countryToContinent.put("dk", "EU");
		countryToContinent.put("hr", "EU");
		countryToContinent.put("de", "EU");
		countryToContinent.put("hu", "EU");
		countryToContinent.put("ba", "EU");
		countryToContinent.put("fi", "EU");
		countryToContinent.put("by", "EU");
		countryToContinent.put("fo", "EU");
		countryToContinent.put("mc", "EU");
		countryToContinent.put("cy", "EU");
		countryToContinent.put("mk", "EU");
		countryToContinent.put("sk", "EU");
		countryToContinent.put("mt", "EU");
		countryToContinent.put("si", "EU");
		countryToContinent.put("sm", "EU");
		countryToContinent.put("se", "EU");
		countryToContinent.put("gb", "EU");

		// OC
		countryToContinent.put("ck", "OC");
		// OC group: 14 puts, counting "ck" above. It includes small island codes such as "ck",
		// "nu" and "tv" alongside "au" and "nz".
		countryToContinent.put("pw", "OC");
		countryToContinent.put("tv", "OC");
		countryToContinent.put("ki", "OC");
		countryToContinent.put("mh", "OC");
		countryToContinent.put("nu", "OC");
		countryToContinent.put("to", "OC");
		countryToContinent.put("nz", "OC");
		countryToContinent.put("au", "OC");
		countryToContinent.put("vu", "OC");
		countryToContinent.put("sb", "OC");
		countryToContinent.put("ws", "OC");
		countryToContinent.put("fj", "OC");
		countryToContinent.put("fm", "OC");
		
	
		
		// AF
		
		countryToContinent.put("gw", "AF");
		// AF group: 53 puts, counting "gw" above, the largest group. "eg" is placed here, so a
		// lookup for it gives AF rather than ME.
		countryToContinent.put("zm", "AF");
		countryToContinent.put("ci", "AF");
		countryToContinent.put("eh", "AF");
		countryToContinent.put("gq", "AF");
		countryToContinent.put("eg", "AF");
		countryToContinent.put("cg", "AF");
		countryToContinent.put("cf", "AF");
		countryToContinent.put("ao", "AF");
		countryToContinent.put("ga", "AF");
		countryToContinent.put("et", "AF");
		countryToContinent.put("gn", "AF");
		countryToContinent.put("gm", "AF");
		countryToContinent.put("zw", "AF");
		countryToContinent.put("cv", "AF");
		countryToContinent.put("gh", "AF");
		countryToContinent.put("rw", "AF");
		countryToContinent.put("tz", "AF");
		countryToContinent.put("cm", "AF");
		countryToContinent.put("na", "AF");
		countryToContinent.put("ne", "AF");
		countryToContinent.put("ng", "AF");
		countryToContinent.put("tn", "AF");
		countryToContinent.put("lr", "AF");
		countryToContinent.put("ls", "AF");
		countryToContinent.put("tg", "AF");
		countryToContinent.put("td", "AF");
		countryToContinent.put("er", "AF");
		countryToContinent.put("ly", "AF");
		countryToContinent.put("bf", "AF");
		countryToContinent.put("dj", "AF");
		countryToContinent.put("sl", "AF");
		countryToContinent.put("bi", "AF");
		countryToContinent.put("bj", "AF");
		countryToContinent.put("za", "AF");
		countryToContinent.put("bw", "AF");
		countryToContinent.put("dz", "AF");
		countryToContinent.put("sz", "AF");
		countryToContinent.put("mg", "AF");
		countryToContinent.put("ma", "AF");
		countryToContinent.put("ke", "AF");
		countryToContinent.put("ml", "AF");
		countryToContinent.put("km", "AF");
		countryToContinent.put("st", "AF");
		countryToContinent.put("mu", "AF");
		countryToContinent.put("mw", "AF");
		countryToContinent.put("so", "AF");
		countryToContinent.put("sn", "AF");
		countryToContinent.put("mr", "AF");
		countryToContinent.put("sc", "AF");
		countryToContinent.put("ug", "AF");
		countryToContinent.put("sd", "AF");
		countryToContinent.put("mz", "AF");
		
		
		
		// AS
		
		
		countryToContinent.put("mn", "AS");
		// AS group: 36 puts, counting "mn" above. It holds "ru", "ua", "tr" and "pg", so each of
		// these returns AS.
		countryToContinent.put("cn", "AS");
		countryToContinent.put("af", "AS");
		countryToContinent.put("am", "AS");
		countryToContinent.put("vn", "AS");
		countryToContinent.put("in", "AS");
		countryToContinent.put("az", "AS");
		countryToContinent.put("id", "AS");
		countryToContinent.put("ru", "AS");
		countryToContinent.put("la", "AS");
		countryToContinent.put("tw", "AS");
		countryToContinent.put("tr", "AS");
		countryToContinent.put("lk", "AS");
		countryToContinent.put("tm", "AS");
		countryToContinent.put("tj", "AS");
		countryToContinent.put("pg", "AS");
		countryToContinent.put("th", "AS");
		countryToContinent.put("np", "AS");
		countryToContinent.put("pk", "AS");
		countryToContinent.put("ph", "AS");
		countryToContinent.put("bd", "AS");
		countryToContinent.put("ua", "AS");
		countryToContinent.put("bn", "AS");
		countryToContinent.put("jp", "AS");
		countryToContinent.put("bt", "AS");
		countryToContinent.put("hk", "AS");
		countryToContinent.put("kg", "AS");
		countryToContinent.put("uz", "AS");
		countryToContinent.put("mm", "AS");
		countryToContinent.put("sg", "AS");
		countryToContinent.put("mo", "AS");
		countryToContinent.put("kh", "AS");
		countryToContinent.put("kr", "AS");
		countryToContinent.put("mv", "AS");
		countryToContinent.put("kz", "AS");
		countryToContinent.put("my", "AS");
		
		
		// NA
		
		countryToContinent.put("gt", "NA");
		// NA group: 30 puts, counting "gt" above. It covers Central American and Caribbean codes
		// such as "pa", "cu" and "jm", not only "us", "ca" and "mx".
		countryToContinent.put("ag", "NA");
		countryToContinent.put("vg", "NA");
		countryToContinent.put("ai", "NA");
		countryToContinent.put("vi", "NA");
		countryToContinent.put("ca", "NA");
		countryToContinent.put("gd", "NA");
		countryToContinent.put("aw", "NA");
		countryToContinent.put("cr", "NA");
		countryToContinent.put("cu", "NA");
		countryToContinent.put("pr", "NA");
		countryToContinent.put("ni", "NA");
		countryToContinent.put("tt", "NA");
		countryToContinent.put("gp", "NA");
		countryToContinent.put("pa", "NA");
		countryToContinent.put("do", "NA");
		countryToContinent.put("dm", "NA");
		countryToContinent.put("bb", "NA");
		countryToContinent.put("ht", "NA");
		countryToContinent.put("jm", "NA");
		countryToContinent.put("hn", "NA");
		countryToContinent.put("bs", "NA");
		countryToContinent.put("bz", "NA");
		countryToContinent.put("sx", "NA");
		countryToContinent.put("sv", "NA");
		countryToContinent.put("us", "NA");
		countryToContinent.put("mq", "NA");
		countryToContinent.put("ms", "NA");
		countryToContinent.put("ky", "NA");
		countryToContinent.put("mx", "NA");
		
		
		// SA
		
		countryToContinent.put("py", "SA");
		// SA group: 14 puts, counting "py" above, including the territory codes "gf" and "fk".
		countryToContinent.put("co", "SA");
		countryToContinent.put("ve", "SA");
		countryToContinent.put("cl", "SA");
		countryToContinent.put("sr", "SA");
		countryToContinent.put("bo", "SA");
		countryToContinent.put("ec", "SA");
		countryToContinent.put("gf", "SA");
		countryToContinent.put("ar", "SA");
		countryToContinent.put("gy", "SA");
		countryToContinent.put("br", "SA");
		countryToContinent.put("pe", "SA");
		countryToContinent.put("uy", "SA");
		countryToContinent.put("fk", "SA");
		
		// ME
		
		
		countryToContinent.put("om", "ME");
		// ME group: 13 puts, counting "om" above. Because ME is its own tag, codes such as "ae",
		// "il" and "sa" return ME and never AS.
		countryToContinent.put("lb", "ME");
		countryToContinent.put("iq", "ME");
		countryToContinent.put("ye", "ME");
		countryToContinent.put("ir", "ME");
		countryToContinent.put("bh", "ME");
		countryToContinent.put("sy", "ME");
		countryToContinent.put("qa", "ME");
		countryToContinent.put("jo", "ME");
		countryToContinent.put("kw", "ME");
		countryToContinent.put("il", "ME");
		countryToContinent.put("ae", "ME");
		// The key "sa" returns "ME", while "SA" as a value is the South American tag. Keys are
		// lowercase, tags are uppercase, and HashMap matching is case-sensitive, so a caller
		// comparing tags must use the uppercase form.
		countryToContinent.put("sa", "ME");	
	}

}
