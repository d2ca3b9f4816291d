/*
 * Pins the shapes that UtilGlobal's JSON helpers write and read: one bean becomes a one-element
 * array, null fields are dropped, quotes and escapes survive, and dates come back as the same
 * instant. It also reads single nodes from push XML and checks CalculateLocation's distances.
 */
package com.jaltafen.yzdj.passenger.xmpp;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jaltafen.yzdj.passenger.bo.CarMsg;
import com.jaltafen.yzdj.passenger.xmpp.jepush.core.parser.CalculateLocation;
import com.jaltafen.yzdj.passenger.xmpp.jepush.core.parser.UtilGlobal;
import com.jaltafen.yzdj.passenger.xmpp.jepush.core.parser.XMLUtils;
import com.jaltafen.yzdj.passenger.xmpp.jepush.core.type.GlobalType;
import com.jaltafen.yzdj.passenger.xmpp.jepush.core.xmpp.PushParser;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {
	@Test
	public void beanGoesToJsonAndBack() throws Exception {
		CarMsg car = new CarMsg();
		car.setCariNumber("京A12345");
		car.setModels("sedan");
		car.setID(7);
		// beanToJson wraps the one bean in an array, which is why jsonToList finds one element
		// below.
		String json = UtilGlobal.beanToJson(car);
		CarMsg back = (CarMsg) UtilGlobal.fromJson(new CarMsg(), json);
		assertEquals("京A12345", back.getCariNumber());
		assertEquals("sedan", back.getModels());
		assertEquals(7, back.getID());
		assertEquals(1, UtilGlobal.jsonToList(new CarMsg(), json).size());
	}

	@Test
	public void pushMessageIsParsed() throws Exception {
		// The expected values show that toXML's first argument lands under module and its third
		// under desc.
		String xml = "<push>" + GlobalType.toXML("1008", "1", "4000") + "</push>";
		assertEquals("1008", XMLUtils.parserNode(XMLUtils.parserElement(xml), "push", "module"));
		// PushParser.parserNode takes the raw XML string, while XMLUtils.parserNode needs the
		// parsed element.
		assertEquals("4000", PushParser.parserNode(xml, "push", "desc"));
	}

	@Test
	public void distanceBetweenTwoPoints() {
		assertEquals(0.0, CalculateLocation.location(39.9, 116.4, 39.9, 116.4), 0);
		// one degree of latitude on the equatorial radius: 6378137 * PI / 180
		assertEquals(111319.4908, CalculateLocation.location(0, 0, 1, 0), 0.001);
	}

	public static class Note {
		private String text;
		private Date when;
		public String getText() { return text; }
		public void setText(String text) { this.text = text; }
		public Date getWhen() { return when; }
		public void setWhen(Date when) { this.when = when; }
	}

	@Test
	public void quotesAndDatesGoToJsonAndBack() throws Exception {
		Note n = new Note();
		n.setText("a/b");
		// when is still null here and is left out, and the slash is not escaped.
		assertEquals("[{\"text\":\"a/b\"}]", UtilGlobal.beanToJson(n));
		// Quotes, a backslash, a newline and Chinese text, checked by parsing with org.json rather
		// than by string compare.
		n.setText("他说\"好\"\\\n");
		n.setWhen(new Date(1704160800000L));
		JSONObject o = new JSONArray(UtilGlobal.beanToJson(n)).getJSONObject(0);
		assertEquals(n.getText(), o.getString("text"));
		assertEquals(n.getWhen().toString(), o.getString("when"));
		// A date given as GMT text must parse to the millisecond count set above, through both
		// fromJson and jsonToList.
		String json = "[{\"text\":\"a\",\"when\":\"2 Jan 2024 02:00:00 GMT\"}]";
		assertEquals(1704160800000L, ((Note) UtilGlobal.fromJson(new Note(), json)).getWhen().getTime());
		assertEquals(1704160800000L, ((Note) UtilGlobal.jsonToList(new Note(), json).get(0)).getWhen().getTime());
	}

	@Test
	public void listsAreWholeArrays() throws Exception {
		assertEquals("[]", UtilGlobal.listToJson(new ArrayList<Object>()));
		Note n = new Note();
		n.setText("a\"b");
		// The all-null Note adds no element, so the array holds only n.
		JSONArray a = new JSONArray(UtilGlobal.listToJson(Arrays.<Object>asList(new Note(), n)));
		assertEquals(1, a.length());
		assertEquals("a\"b", a.getJSONObject(0).getString("text"));
	}
}
