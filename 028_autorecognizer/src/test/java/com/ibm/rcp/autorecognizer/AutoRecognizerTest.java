/*
 * Runs the recognizer against a registry built without OSGi from this bundle's plugin.xml and a
 * test recognizers.xml, reaching it through AutorecognizerPlugin.getRecognizer as the program
 * does. The tests check what recognise reports, how the property broker routes an action on a
 * recognized item to its handler, and how scrapping a result clears its value. A last test runs
 * the word-list detector on its own. All tests share one recognizer instance, so result ids keep
 * growing from test to test.
 */
package com.ibm.rcp.autorecognizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.rcp.autorecognizer.internal.ItemlistDetector;
import com.ibm.rcp.autorecognizer.internal.RecognizerRegistry;
import com.ibm.rcp.autorecognizer.recognizer.DetectResult;
import com.ibm.rcp.autorecognizer.recognizer.IActionAdapter;
import com.ibm.rcp.autorecognizer.recognizer.IAutoRecognizer;
import com.ibm.rcp.autorecognizer.recognizer.IDetect;
import com.ibm.rcp.autorecognizer.recognizer.RecogniseResult;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.PropertyController;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.service.ActionEvent;
import com.ibm.rcp.propertybroker.service.ActionHandler;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;

/** The recognizer as the program reads it: this bundle's plugin.xml plus a contribution, in a registry without OSGi. */
public class AutoRecognizerTest {

	/**
	 * Offsets used below: the capitals word starts at 4, "Paris" at 12, "Rome" at 21 and
	 * "555-1234" at 27.
	 */
	private static final String TEXT = "Ask ACME in Paris or Rome: 555-1234.";

	/** The custom detector contributed through define-method: words of two or more capitals. */
	public static class AcronymDetector implements IDetect {
		public List detect(String text) {
			List<DetectResult> list = new ArrayList<>();
			// The pattern needs word boundaries and at least two capitals in a row, so "Ask", with
			// a single capital, does not match.
			for (Matcher m = Pattern.compile("\\b[A-Z]{2,}\\b").matcher(text); m.find();) {
				DetectResult r = new DetectResult();
				r.start = m.start();
				// offset holds the length of the match, not its end position: the match spanning 4
				// to 8 gets offset 4.
				r.offset = m.end() - m.start();
				r.value = m.group();
				list.add(r);
			}
			return list;
		}
	}

	@BeforeClass
	public static void registry() throws Exception {
		Object token = new Object();
		// No user token is given here, but every contribution below passes the master token.
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
		registry.addContribution(AutoRecognizerTest.class.getResourceAsStream("/plugin.xml"),
				ContributorFactorySimple.createContributor("com.ibm.rcp.autorecognizer"), false, "plugin.xml", null, token);
		registry.addContribution(AutoRecognizerTest.class.getResourceAsStream("/recognizers.xml"),
				ContributorFactorySimple.createContributor("test.recognizers"), false, "recognizers.xml", null, token);
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
	}

	private static List<RecogniseResult> recognise(String text) {
		List<RecogniseResult> results = new ArrayList<>();
		// recognise returns raw elements; each one is cast to RecogniseResult.
		for (Object o : AutorecognizerPlugin.getRecognizer().recognise(text))
			results.add((RecogniseResult) o);
		return results;
	}

	private static String describe(List<RecogniseResult> results) {
		StringBuilder b = new StringBuilder();
		for (RecogniseResult r : results)
			b.append(r.value).append('@').append(r.start).append('+').append(r.offset).append(' ');
		return b.toString().trim();
	}

	@Test
	public void findsPatternWordListAndCustomItems() {
		List<RecogniseResult> results = recognise(TEXT);
		assertEquals(3, RecognizerRegistry.getInstance().count());
		// detectors in contribution order: pattern, word list (items trimmed), custom
		assertEquals("555-1234@27+8 Paris@12+5 Rome@21+4 ACME@4+4", describe(results));
	}

	@Test
	public void aCustomDetectorThatCannotBeCreatedIsLeftOut() {
		// recognizers.xml also names a detector class that does not exist
		assertEquals("Paris@0+5", describe(recognise("Paris")));
	}

	@Test
	public void brokerRunsTheHandlerOfTheActionForTheRecognizedType() {
		// Both properties are in the same namespace and differ only by type; only the action
		// registered for the phone type should be offered for a number.
		PropertyController phone = PropertyFactory.createProperty();
		phone.setNamespace("urn:test");
		phone.setType("phone");
		PropertyController city = PropertyFactory.createProperty();
		city.setNamespace("urn:test");
		city.setType("city");
		final List<Object> dialled = new ArrayList<>();
		ActionHandler handler = new ActionHandler() {
			public void handleEvent(ActionEvent event) {
				dialled.add(event.getAction().getTitle() + " " + event.getPropertyValue().getValue());
			}
		};
		PropertyBrokerFactory.getBroker().registerAction(phone, new Action("Dial", "test.dial"), handler);
		PropertyBrokerFactory.getBroker().registerAction(city, new Action("Show map", "test.map"), handler);

		IAutoRecognizer recognizer = AutorecognizerPlugin.getRecognizer();
		// The number is the first result because the pattern detector runs first.
		RecogniseResult number = recognise("Call 555-1234").get(0);
		// Actions are looked up by the result id, which the recognizer keeps until the result is
		// scrapped.
		IActionAdapter[] actions = recognizer.getActions(number.id);

		assertEquals(1, actions.length);
		assertEquals("Dial", actions[0].getActionLabel());
		// execute receives the value stored for that id, so the handler sees the action's title
		// followed by the recognized number.
		actions[0].execute(recognizer.getValue(number.id));
		assertEquals("[Dial 555-1234]", dialled.toString());
	}

	@Test
	public void scrappedResultLosesItsValueAndIdsAreNotReused() {
		IAutoRecognizer recognizer = AutorecognizerPlugin.getRecognizer();
		RecogniseResult first = recognise("Paris").get(0);
		// The id is passed boxed as an Integer.
		recognizer.removeScrapRecognizeResult(Integer.valueOf(first.id));
		assertNull(recognizer.getValue(first.id));
		// The next recognition gets first.id + 1, so the scrapped id is not handed out again.
		assertEquals(first.id + 1, recognise("Paris").get(0).id);
	}

	@Test
	public void wordListReportsOverlappingOccurrences() {
		// The detector is built directly with one item and an empty property; "aa" in "aaa" is
		// found at 0 and again at 1, so a match does not skip past the text it covered.
		List<?> hits = new ItemlistDetector(new String[] { "aa" }, PropertyFactory.createProperty()).detect("aaa");
		assertEquals(2, hits.size());
		assertEquals(1, ((DetectResult) hits.get(1)).start);
	}
}
