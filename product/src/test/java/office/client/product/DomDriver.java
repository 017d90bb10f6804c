/*
 * Acts as an OSGi bundle activator whose start only launches a daemon thread. That thread polls
 * every 500 ms for up to 170 seconds. Each round it asks the UI thread, through syncExec, for a
 * text view of the file named in domdriver.file that already has its UNO model. For the first such
 * view, run builds the DOM over it, edits and reads it, and prints one result line. The thread
 * then prints a final "done" line, or the missing view, to standard output, where the test reads
 * it. stop only sets a flag that ends the polling.
 */
package office.client.product;

import com.ibm.productivity.tools.dom.DocumentBuilder;
import com.ibm.productivity.tools.dom.common.ParagraphElement;
import com.ibm.productivity.tools.dom.common.table.TableCellElement;
import com.ibm.productivity.tools.dom.common.table.TableElement;
import com.ibm.productivity.tools.dom.common.textfield.DateFieldElement;
import com.ibm.productivity.tools.dom.common.textfield.UserFieldElement;
import com.ibm.productivity.tools.dom.internal.W3cdomPlugin;
import com.ibm.productivity.tools.dom.text.ODFTextDocument;
import com.ibm.productivity.tools.ui.RichDocumentViewFactory;
import com.ibm.productivity.tools.ui.views.RichDocumentType;
import com.ibm.productivity.tools.ui.views.RichDocumentView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Test add-in bundle put into the program by DomProgramTest. Once the text view of the file named by system
 * property domdriver.file is open, it does on the UI thread what an add-in does: takes the view from
 * RichDocumentViewFactory, builds the DOM over it with DocumentBuilder, walks the body, inserts a paragraph
 * "Added by the add-in" before the first paragraph, moves the last paragraph before the table through a later
 * getBodyText() with the nodes of the walk, reads the first cell by index, the user field declarations, the
 * declaration of the user field and the date field's value, and answers "dom driver: ..." on standard output.
 */
public class DomDriver implements BundleActivator {

	/**
	 * Volatile because stop sets it on the framework's thread while the watcher thread reads it.
	 */
	private volatile boolean stopped;

	public void start(BundleContext context) {
		String file = System.getProperty("domdriver.file");
		Thread watcher = new Thread(() -> {
			// An array, so that the UI-thread lambda can set the result the watcher loop tests.
			boolean[] done = { false };
			// The loop ends on stop, on success, or after 170 seconds, sleeping 500 ms between
			// rounds.
			for (long end = System.currentTimeMillis() + 170000; !stopped && !done[0] && System.currentTimeMillis() < end; sleep())
				if (PlatformUI.isWorkbenchRunning())
					PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
						try {
							// String.valueOf turns a view with no file path into "null", so such a
							// view matches only a file named with that ending.
							for (RichDocumentView view : RichDocumentViewFactory.getViews())
								if (RichDocumentType.DOCUMENT_TYPE.equals(view.getDocumentType()) && String.valueOf(view.getFilePath()).endsWith(file)
										&& view.getUNOModel() != null)
									done[0] = run(view);
						} catch (RuntimeException notYet) {
							// the view's office frame is still loading
						}
					});
			// Always printed once the loop ends, so the test sees either success or the file that
			// had no view.
			System.out.println("dom driver: " + (done[0] ? "done" : "no text view of " + file));
		}, "dom driver");
		// A daemon thread, so it does not keep the JVM alive at exit.
		watcher.setDaemon(true);
		watcher.start();
	}

	public void stop(BundleContext context) {
		stopped = true;
	}

	/**
	 * Returns true after failures too, once the failure is printed, so only one attempt is ever
	 * made.
	 */
	private static boolean run(RichDocumentView view) {
		try {
			ODFTextDocument dom = (ODFTextDocument) DocumentBuilder.createDocumentModel(view);
			Node body = (Node) dom.getBodyText(), paragraph = null, table = null, last = null;
			List<String> walk = new ArrayList<>();
			// With body children p1, table, p2: paragraph becomes p1, last becomes p2, and table
			// is the table; with only one paragraph, last equals paragraph.
			for (Node child = body.getFirstChild(); child != null; child = child.getNextSibling()) {
				walk.add(child.getNodeName() + (child instanceof ParagraphElement ? "=" + ((ParagraphElement) child).getContent() : ""));
				if (child.getNodeName().equals("table:table"))
					table = child;
				else if (child instanceof ParagraphElement)
					last = paragraph == null ? (paragraph = child) : child;
			}
			// The last child of the table's last child, read as a cell, before any change is made
			// to the body.
			TableCellElement cell = (TableCellElement) table.getLastChild().getLastChild();
			ParagraphElement added = (ParagraphElement) dom.createElement("text:p");
			// Inserted before the first paragraph found by the walk, and filled after it is in the
			// body.
			body.insertBefore(added, paragraph);
			added.setContent("Added by the add-in");
			((Node) dom.getBodyText()).insertBefore(last, table);
			// A fresh body element is taken again, so the field lookups see the body after both
			// changes.
			Element text = (Element) dom.getBodyText();
			System.out.println("dom driver: body " + walk + " last cell " + cell.getContent() + ", connected "
					+ W3cdomPlugin.getDefault().getConnectionService().isConnected() + ", inserted, moved " + ((ParagraphElement) last).getContent()
					+ ", first cell " + ((ParagraphElement) ((TableElement) table).getCellByIndex(0, 0).getFirstChild()).getContent()
					+ ", declarations " + Arrays.asList(dom.getUserFieldDeclarations().getNames()) + ", user field of "
					+ ((UserFieldElement) text.getElementsByTagName("text:user-field-get").item(0)).getDeclaration().getName()
					+ ", date " + ((DateFieldElement) text.getElementsByTagName("text:date").item(0)).getDateValue());
		} catch (Throwable e) {
			// Stack traces go to standard output, the stream the test reads.
			System.out.println("dom driver: failed " + e);
			e.printStackTrace(System.out);
		}
		return true;
	}

	private static void sleep() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			// Restores the interrupt flag after Thread.sleep has cleared it.
			Thread.currentThread().interrupt();
		}
	}
}
