package com.jaltafen.yzdj.passenger.xmpp;

import static org.junit.Assert.assertEquals;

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
		String json = UtilGlobal.beanToJson(car);
		CarMsg back = (CarMsg) UtilGlobal.fromJson(new CarMsg(), json);
		assertEquals("京A12345", back.getCariNumber());
		assertEquals("sedan", back.getModels());
		assertEquals(7, back.getID());
		assertEquals(1, UtilGlobal.jsonToList(new CarMsg(), json).size());
	}

	@Test
	public void pushMessageIsParsed() throws Exception {
		String xml = "<push>" + GlobalType.toXML("1008", "1", "4000") + "</push>";
		assertEquals("1008", XMLUtils.parserNode(XMLUtils.parserElement(xml), "push", "module"));
		assertEquals("4000", PushParser.parserNode(xml, "push", "desc"));
	}

	@Test
	public void distanceBetweenTwoPoints() {
		assertEquals(0.0, CalculateLocation.location(39.9, 116.4, 39.9, 116.4), 0);
		// one degree of latitude on the equatorial radius: 6378137 * PI / 180
		assertEquals(111319.4908, CalculateLocation.location(0, 0, 1, 0), 0.001);
	}
}
