/*
 * Exercises RichDocumentViewImpl on top of a TestView in two directions: operations are executed
 * through the rich view, and save events fired by the view are turned into operations. The
 * listener registered in the instance initializer records every before and after notification by
 * simple class name. It also keeps each operation reported after execution, so each test can check
 * both the order of the notifications and which operation object reached the listeners. The
 * registry installed once for the class is the one every rich view here is built against.
 */
package com.ibm.productivity.tools.ui.views.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.productivity.tools.common.EditorEvent;
import com.ibm.productivity.tools.ui.views.RichDocumentType;
import com.ibm.productivity.tools.ui.views.RichDocumentView;
import com.ibm.productivity.tools.ui.views.operations.Operation;
import com.ibm.productivity.tools.ui.views.operations.OperationFactory;
import com.ibm.productivity.tools.ui.views.operations.OperationListener;
import com.ibm.productivity.tools.ui.views.operations.SaveAsOperation;
import com.ibm.productivity.tools.ui.views.operations.SaveOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The operations of a view's RichDocumentView over the editor's save events (save 0, save as 1,
 * save to 2).
 */
public class RichDocumentViewImplTest {

	@BeforeClass
	public static void textDocuments() throws Exception {
		// TestRegistry wraps this fragment in a plugin element and makes the result the default
		// registry; JUnit runs this before creating any test instance, so it is in place before
		// the field initializers below build a rich view.
		TestRegistry.install("<extension point='com.ibm.productivity.tools.service.embeddedEditors'><editor id='text' name='Text'"
				+ " type='document' provider='com.ibm.productivity.tools.standalone.document.DocumentProvider'"
				+ " advisorFactory='com.ibm.productivity.tools.standalone.document.DocumentViewAdvisorFactory'/></extension>");
	}

	private final TestView view = new TestView("/tmp/sales.ods");

	/**
	 * The same TestView is passed as both of the first two arguments, so one object plays both
	 * roles; the third argument is null.
	 */
	private final RichDocumentViewImpl rich = new RichDocumentViewImpl(view, view, null);

	private final List<String> told = new ArrayList<>();

	private final List<Operation> after = new ArrayList<>();

	{
		// This runs in the instance initializer after the fields above, so rich already exists;
		// JUnit makes a new instance per test, so told and after start empty in every test.
		rich.addOperationListener(new OperationListener() {
			public void beforeExecute(Operation operation, RichDocumentView v) {
				told.add("before " + operation.getClass().getSimpleName());
			}

			public void afterExecute(Operation operation, RichDocumentView v) {
				told.add("after " + operation.getClass().getSimpleName());
				after.add(operation);
			}
		});
	}

	@Test
	public void aSaveOperationSavesAndReportsItself() {
		SaveOperation save = OperationFactory.createSaveOperation(true);
		rich.executeOperation(save);
		// Listeners hear about the operation twice, first before and then after, and both times it
		// is named by its implementation class rather than the SaveOperation interface.
		assertEquals(List.of("before SaveOperationImpl", "after SaveOperationImpl"), told);
		assertSame(save, after.get(0));
	}

	@Test
	public void aSaveAsOperationStoresUnderTheNewName() {
		List<String> targets = new ArrayList<>();
		// The overriding saveAs fires no event and just records the path of the document it is
		// handed, which shows which target the save-as operation built from the file name.
		TestView recording = new TestView("/tmp/letter.odt") {
			public boolean saveAs(com.ibm.productivity.tools.common.Document doc, String baseDir) {
				targets.add(new File(doc.getURI()).getPath());
				return true;
			}
		};
		new RichDocumentViewImpl(recording, recording, null).executeOperation(OperationFactory.createSaveAsOperation("/tmp/letter.doc"));
		assertEquals(List.of("/tmp/letter.doc"), targets);
	}

	@Test
	public void savesMadeInTheEditorMeanWhatTheySay() {
		// Three events are fired straight from the view, but only two operations reach
		// afterExecute: the plain save becomes a SaveOperation and the save-as becomes a
		// SaveAsOperation carrying the new document's path; the save-to event adds nothing.
		view.fire(EditorEvent.SAVE_TYPE, view.document);
		view.fire(EditorEvent.SAVEAS_TYPE, new TestView.TestDocument(new File("/tmp/copy.ods").toURI()));
		view.fire(EditorEvent.SAVETO_TYPE, new TestView.TestDocument(new File("/tmp/backup.ods").toURI()));
		assertEquals(2, after.size());
		assertTrue(after.get(0) instanceof SaveOperation);
		assertEquals("/tmp/copy.ods", ((SaveAsOperation) after.get(1)).getFileName());
	}

	@Test
	public void aSaveAsToAnotherKindOfDocumentIsRefused() {
		// A view of a .csv document is asked to save as .odt; the test passes only if
		// executeOperation throws UnsupportedOperationException.
		TestView csv = new TestView("/tmp/list.csv");
		try {
			new RichDocumentViewImpl(csv, csv, null).executeOperation(OperationFactory.createSaveAsOperation("/tmp/list.odt"));
			fail();
		} catch (UnsupportedOperationException expected) {
		}
	}

	@Test(expected = UnsupportedOperationException.class)
	public void aViewOfItsOwnRefusesNew() {
		// A new-document operation sent to this view must throw, whatever document type it asks
		// for.
		rich.executeOperation(OperationFactory.createNewOperation(RichDocumentType.SPREADSHEET_TYPE));
	}

	@Test
	public void theViewTypeIsTheDocumentType() {
		// The view's .ods document gives the spreadsheet type, and getFilePath returns the
		// absolute path of that document's file.
		assertEquals(RichDocumentType.SPREADSHEET_TYPE, rich.getDocumentType());
		assertEquals(new File("/tmp/sales.ods").getAbsolutePath(), rich.getFilePath());
	}
}
