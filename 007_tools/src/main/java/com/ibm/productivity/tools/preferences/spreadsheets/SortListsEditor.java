/*
 * Runs a preference page for editing custom spreadsheet sort lists that live in a configuration
 * reached through SODCConfigSettings. Each list is one comma-joined item in the SWT List; the
 * selected item is spread into the multi-line text one entry per line by setSortEntry, and
 * convertSortEntry joins the lines back. The status field (0 idle, 1 new list, 2 modify) drives
 * which buttons are enabled and what the Add button does. Each add, modify, delete and copy is
 * sent to the configuration at once through ApplyChanges or sendConfigMsgWithFeedback, and
 * performOk sends the Save message. readConfiguration creates configSettings and fills the list,
 * so it runs only after every control exists.
 */
package com.ibm.productivity.tools.preferences.spreadsheets;

import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.preferences.BasePreferencePage;
import com.sun.star.beans.PropertyValue;

import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * This is the sort lists preference page used for changing the sort lists
 */
public class SortListsEditor extends BasePreferencePage implements IWorkbenchPreferencePage
{
	// Host SWT controls
	private Text copySourceText;
	/**
	 * Multi-line editor for the selected list, one entry per line; convertSortEntry turns its text
	 * back into the comma form kept in sortList.
	 */
	private Text sortEntryList;
	/**
	 * Each item is one whole sort list in comma-separated form; item positions are the indexes
	 * sent with the Modify and Remove messages.
	 */
	private List sortList;

	/**
	 * Label switches between New List and Discard, but the handler branches on status, not on the
	 * label.
	 */
	private Button newListButton;
	/**
	 * Label switches between Add and Modify; status decides whether a click appends or replaces.
	 */
	private Button addButton;
	private Button deleteButton;
	private Button copyButton;

	// Config property names
	private final static String sortListModify = "SortList/List/Modify";
	private final static String sortListRemove = "SortList/List/Remove";
	private final static String sortListAdd = "SortList/List/Add";
	private final static String sortListSave = "SortList/List/Save";
	private final static String sortListInit = "SortList/List/Init";
	/**
	 * The Copy keys go through sendConfigMsgWithFeedback and are answered with PropertyValue
	 * arrays, while the List keys go through ApplyChanges with no reply.
	 */
	private final static String getDocStatus = "SortList/Copy/GetDocStatus";
	private final static String getCopyData = "SortList/Copy/GetCopyData";
	private final static String getSortList = "SortList/Copy/GetSortList";

	// Stored sort lists
	private String[] sortLists;

	// Default sort list
	public static final String[] defaultSortList = new String[] {
		"Sun,Mon,Tue,Wed,Thu,Fri,Sat",
		"Sunday,Monday,Tuesday,Wednesday,Thursday,Friday,Saturday",
		"Jan,Feb,Mar,Apr,May,Jun,Jul,Aug,Sep,Oct,Nov,Dec",
		"January,February,March,April,May,June,July,August,September,October,November,December"	};


	// Configuration settings for sort lists
	private SODCConfigSettings configSettings = null;

	// Status = 0: Initialize status
	// Status = 1: List added status, the list is in disabled
	// Status = 2: List modified status
	private int status = 0;

	/**
	 * Creates the page's controls. This method is called by JFace.
	 */
	protected Control createContents(Composite parent)
	{
		// Create the scrolled composite
		final ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		// FILL_BOTH lets the scrolled area take all the space the preference page gives it.
		GridData scrollData = new GridData(GridData.FILL_BOTH);
		scrollData.grabExcessHorizontalSpace = true;
		scrolledComposite.setLayoutData(scrollData);
		// The layout is one column and fill the space
		GridLayout gridLayout = new GridLayout();
		scrolledComposite.setLayout(gridLayout);

		// Create the inner composite
		Composite composite = new Composite(scrolledComposite, SWT.NONE);

		// The scrolled composite one child which is the inner composite
		scrolledComposite.setContent(composite);

		// The inner composite use 3 columns layout
		GridLayout buttonLayout = new GridLayout();
		// Three columns hold the list, the entry text and the button column; the copy row below
		// spans all three.
		buttonLayout.numColumns = 3;
		composite.setLayout(buttonLayout);

		// Create list composite
		Composite listComposite = new Composite(composite, SWT.NONE);
		GridData listCompositeData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		listComposite.setLayoutData(listCompositeData);
		GridLayout listCompositeLayout = new GridLayout();
		listCompositeLayout.numColumns = 1;
		listComposite.setLayout(listCompositeLayout);

		Label listLabel = new Label(listComposite, SWT.NONE);
		listLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
		listLabel.setText(Messages.getString("SortListsEditor.List"));

		sortList = new List(listComposite, SWT.H_SCROLL | SWT.BORDER);
		GridData listData = new GridData();
		listData.heightHint = 232;
		listData.widthHint = 160;
		sortList.setLayoutData(listData);

		// The listener of the list
		sortList.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Any selection rewrites the entry text from the chosen item through setSortEntry.
				int index = sortList.getSelectionIndex();
				setSortEntry(index);
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});

		// Key listener of the list; a TAB press is not handled here
		sortList.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.keyCode == SWT.TAB)
				{
				}
			}

			public void keyReleased(KeyEvent e)
			{
			}
		});

		// Create the Entry composite
		Composite entryComposite = new Composite(composite, SWT.NONE);
		GridData entryCompositeData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		entryComposite.setLayoutData(entryCompositeData);
		GridLayout entryLayout = new GridLayout();
		entryLayout.numColumns = 1;
		entryComposite.setLayout(entryLayout);

		Label entryLabel = new Label(entryComposite, SWT.NONE);
		GridData entryLabelData = new GridData(GridData.VERTICAL_ALIGN_FILL);
		entryLabelData.horizontalSpan = 2;
		entryLabel.setLayoutData(entryLabelData);
		entryLabel.setText(Messages.getString("SortListsEditor.ListEntry"));

		// MULTI with V_SCROLL so long lists can be edited line by line.
		sortEntryList = new Text(entryComposite, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
		GridData entryData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		entryData.heightHint = 247;
		entryData.widthHint = 170;
		sortEntryList.setLayoutData(entryData);
		// Set the tab in Text to 0
		sortEntryList.setTabs(0);

		sortEntryList.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
				// TAB moves focus out to the New List button and returns before the content check,
				// so TAB alone never changes status.
				if (e.keyCode == SWT.TAB)
				{
					newListButton.forceFocus();
					return;
				}

				// Only enter some chars
				if (sortEntryList.getText() == null || sortEntryList.getText().trim().equals(""))
				{
				} else
				{
					// keyPressed runs before the keystroke reaches the text, so this tests the
					// text as it was; in status 0 any key over non-blank text, even one that
					// changes nothing, enters modify status 2 and disables Delete.
					addButton.setEnabled(true);
					if (status == 0)
					{

						newListButton.setText(Messages.getString("SortListsEditor.Discard"));
						addButton.setText(Messages.getString("SortListsEditor.Modify"));
						deleteButton.setEnabled(false);
						status = 2;
					} else
					{
						addButton.setEnabled(true);
					}
				}
			}

			public void keyReleased(KeyEvent e)
			{

				// Only enter some chars
				if (sortEntryList.getText() == null || sortEntryList.getText().trim().equals(""))
				{
					// keyReleased sees the text after the keystroke; only in new-list status 1
					// does it track blank versus non-blank, so deleting the last character of a
					// new list disables Add again.
					if (status == 1)
					{
						addButton.setEnabled(false);
					}
				} else
				{
					if (status == 1)
					{
						addButton.setEnabled(true);
					}
				}
			}
		});
		// when in initial status, switch to modify status if the entry differs
		// from the selected list
		// when in new list status, enable the add button only if the entered
		// text is not blank
		sortEntryList.addMouseListener(new MouseListener()
		{
			public void mouseDoubleClick(MouseEvent e)
			{
			}

			public void mouseDown(MouseEvent e)
			{
			}

			public void mouseUp(MouseEvent e)
			{
				// In idle status the converted entry text is compared with the selected item; for
				// example "Jan\r\nFeb" converts to "Jan,Feb" and, if that matches the item, the
				// status stays 0.
				if (status == 0)
				{
					String oldContext = sortList.getItem(sortList.getSelectionIndex());
					String curContext = convertSortEntry(sortEntryList.getText());
					if (!curContext.equals(oldContext))
					{
						newListButton.setText(Messages.getString("SortListsEditor.Discard"));
						addButton.setText(Messages.getString("SortListsEditor.Modify"));
						deleteButton.setEnabled(false);
						addButton.setEnabled(true);
						status = 2;
					}
				} else if (status == 1)
				{
					// Only enter some chars
					if (sortEntryList.getText() == null || sortEntryList.getText().trim().equals(""))
					{
						addButton.setEnabled(false);
					} else
					{
						addButton.setEnabled(true);
					}
				}
			}
		});

		Composite buttonComposite = new Composite(composite, SWT.NONE);
		GridData buttonCompositeData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		buttonComposite.setLayoutData(buttonCompositeData);
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.horizontalSpacing = 2;
		buttonComposite.setLayout(gridLayout1);

		// This status is adding a list
		// "New List" is enabled, "Add" is disabled, "Delete" is disabled
		// list is disabled, List Entry is enabled and empty
		newListButton = new Button(buttonComposite, SWT.NONE);
		GridData newListData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		newListData.verticalIndent = 15;
		newListButton.setLayoutData(newListData);
		newListButton.setText(Messages.getString("SortListsEditor.NewList"));
		newListButton.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// new list
				if (status == 0)
				{
					addButton.setEnabled(false);
					deleteButton.setEnabled(false);
					sortList.setEnabled(false);
					sortList.deselectAll();
					sortEntryList.setEnabled(true);
					sortEntryList.setText("");

					newListButton.setText(Messages.getString("SortListsEditor.Discard"));
					status = 1;
				} else
				// discard
				{
					// This branch covers both status 1 and 2, so Discard drops a new list or
					// unsaved edits alike, reselecting item 0 and reloading its text; with an
					// empty list the typed text is left in place.
					addButton.setText(Messages.getString("SortListsEditor.Add"));
					addButton.setEnabled(false);
					deleteButton.setEnabled(true);
					sortList.setEnabled(true);
					if (sortList.getItemCount() > 0)
					{
						sortList.setSelection(0);
						setSortEntry(0);
					}
					newListButton.setText(Messages.getString("SortListsEditor.NewList"));
					status = 0;
				}
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});

		// The add button
		addButton = new Button(buttonComposite, SWT.NONE);
		addButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
		addButton.setText(Messages.getString("SortListsEditor.Add"));
		addButton.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// The entry lines are joined into the comma form before either branch uses them.
				String sort = convertSortEntry(sortEntryList.getText());

				// add
				if (status == 1)
				{
					// The new list goes to the end, so its index is getItemCount() - 1, which is
					// then selected.
					sortList.add(sort);

					newListButton.setEnabled(true);
					newListButton.setText(Messages.getString("SortListsEditor.NewList"));
					addButton.setText(Messages.getString("SortListsEditor.Add"));
					addButton.setEnabled(false);
					deleteButton.setEnabled(true);
					sortList.setEnabled(true);
					sortList.setSelection(sortList.getItemCount() - 1);

					// set to config
					PropertyValue nodeValue[] = new PropertyValue[1];
					nodeValue[0] = new PropertyValue();
					nodeValue[0].Name = sortListAdd;
					nodeValue[0].Value = sort;
					configSettings.ApplyChanges("SODCConfig:SC.ApplyChanges()", nodeValue);

					// Resetting to 0 here means the modify check below cannot also run on the same
					// click.
					status = 0;
				}

				// modify
				if (status == 2)
				{
					// Replaces the selected item in place; the selection index is unchanged.
					sortList.setItem(sortList.getSelectionIndex(), sort);

					newListButton.setEnabled(true);
					newListButton.setText(Messages.getString("SortListsEditor.NewList"));
					addButton.setText(Messages.getString("SortListsEditor.Add"));
					addButton.setEnabled(false);
					deleteButton.setEnabled(true);
					sortList.setEnabled(true);
					sortList.setSelection(sortList.getSelectionIndex());

					// set to config
					PropertyValue nodeValue[] = new PropertyValue[2];
					nodeValue[0] = new PropertyValue();
					nodeValue[0].Name = sortListModify;
					nodeValue[0].Value = new Integer(sortList.getSelectionIndex());
					nodeValue[1] = new PropertyValue();
					nodeValue[1].Name = sortListModify;
					nodeValue[1].Value = sort;
					configSettings.ApplyChanges("SODCConfig:SC.ApplyChanges()", nodeValue);

					status = 0;
				}
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});

		// The delete button
		deleteButton = new Button(buttonComposite, SWT.NONE);
		deleteButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
		deleteButton.setText(Messages.getString("SortListsEditor.Delete"));
		deleteButton.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// With nothing selected the click does nothing.
				int index = sortList.getSelectionIndex();
				if (index == -1)
				{
					return;
				}

				boolean isOk = false;
				// Cancelling the confirmation leaves both the widget and the configuration
				// unchanged.
				isOk = MessageDialog.openConfirm(getShell(), Messages.getString("SortListsEditor.ProductName"),
						Messages.getString("SortListsEditor.DeleteWarning"));

				if (!isOk)
				{
					return;
				}

				// The item leaves the widget first, then Remove is sent with the index it had.
				sortList.remove(index);

				// Remove from Config
				PropertyValue nodeValue[] = new PropertyValue[1];
				nodeValue[0] = new PropertyValue();
				nodeValue[0].Name = sortListRemove;
				nodeValue[0].Value = new Integer(index);
				configSettings.ApplyChanges("SODCConfig:SC.ApplyChanges()", nodeValue);

				// Selects the neighbour: deleting index 2 of 3 items leaves 2 items and selects
				// index 1, while deleting index 0 selects the item that moved up to 0.
				if (index == sortList.getItemCount())
				{
					sortList.select(index - 1);
				} else
				{
					sortList.select(index);
				}

				// When the last list is gone everything but New List is disabled; the New List
				// handler re-enables the entry text.
				if (sortList.getItemCount() == 0)
				{
					sortEntryList.setText("");

					sortList.setEnabled(false);
					sortEntryList.setEnabled(false);
					newListButton.setEnabled(true);
					addButton.setEnabled(false);
					deleteButton.setEnabled(false);
				} else
				{
					setSortEntry(sortList.getSelectionIndex());
				}
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

		});

		// Create the copy composite
		Composite copyComposite = new Composite(composite, SWT.NONE);
		GridData copyCompositeData = new GridData();
		copyCompositeData.horizontalSpan = 3;
		copyComposite.setLayoutData(copyCompositeData);
		GridLayout copyLayout = new GridLayout();
		copyLayout.numColumns = 3;
		copyComposite.setLayout(copyLayout);

		Label copyLabel = new Label(copyComposite, SWT.NONE);
		GridData copyLabelData = new GridData();
		copyLabel.setLayoutData(copyLabelData);
		copyLabel.setText(Messages.getString("SortListsEditor.CopyFrom"));

		copySourceText = new Text(copyComposite, SWT.BORDER);
		GridData copySourceData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		copySourceData.widthHint = 220;
		copySourceText.setLayoutData(copySourceData);

		copyButton = new Button(copyComposite, SWT.NONE);
		GridData copyButtonData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		copyButtonData.horizontalIndent = 3;
		copyButton.setLayoutData(copyButtonData);
		copyButton.setText(Messages.getString("SortListsEditor.CopyTo"));

		copyButton.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// The first value flags a copy request; the second carries the typed source in
				// Name and -1 as the option, the value CopyListDialog also reports when no
				// orientation is picked.
				PropertyValue nodeValue[] = new PropertyValue[2];
				nodeValue[0] = new PropertyValue();
				nodeValue[0].Name = getCopyData;
				nodeValue[0].Value = new Boolean(true);
				nodeValue[1] = new PropertyValue();
				nodeValue[1].Name = copySourceText.getText();
				nodeValue[1].Value = new Integer(-1);

				PropertyValue props[] = configSettings.sendConfigMsgWithFeedback(
						"SODCConfig:SC.ApplyChanges()", nodeValue);

				// A null reply ends the copy without touching the list.
				if (props == null)
				{
					return;
				}

				// a single result may ask for the copy option
				if (props.length == 1)
				{
					int ret = ((Short) props[0].Value).shortValue();
					if (ret == 1)// require options
					{
						CopyListDialog dialog = new CopyListDialog(getShell());
						dialog.open();
						if (dialog.getReturnCode() == Dialog.OK)
						{
							int copyOption = dialog.getOption();
							nodeValue[1].Value = new Integer(copyOption);
							props = configSettings.sendConfigMsgWithFeedback(
									"SODCConfig:SC.ApplyChanges()", nodeValue);
						}
					}
				}

				// Each reply carries a code in Value: 0 gives a comma-joined list in Name, which
				// is appended and shown, 2 shows a fixed warning, 3 shows Name as the warning, and
				// other codes are passed over.
				for (int i = 0; i < props.length; i++)
				{
					int ret = ((Short) props[i].Value).shortValue();
					// if properly get the copy content
					if (ret == 0)
					{
						String copyList = props[i].Name;
						sortList.add(copyList);
						sortList.select(sortList.getItemCount() - 1);
						setSortEntry(sortList.getItemCount() - 1);
					} else  if (ret == 2)// cell text empty
					{
						String copyErr = props[i].Name;
						MessageDialog.openWarning(getShell(),
								Messages.getString("SortListsEditor.ProductName"),
								Messages.getString("SortListsEditor.cellTextEmpty"));
					} else if (ret == 3)// other exceptions
					{
						String copyErr = props[i].Name;
						MessageDialog.openWarning(getShell(),
								Messages.getString("SortListsEditor.ProductName"),
								copyErr);
					}
				}
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});

		// Sizing the inner composite to its preferred size gives the ScrolledComposite a content
		// extent to scroll.
		composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        shouldApplyToDocuments();

		// Retrieve the sort lists onto the GUI
		try
		{
			// Runs after all controls exist because it enables and disables them; a failure is
			// printed and the page is still returned.
			readConfiguration();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return scrolledComposite;
	}

	/**
	 * Initialize the preference page.
	 */
	public void init(IWorkbench workbench)
	{
		// The description appears above the page contents.
		setDescription(Messages.getString("SortListsEditor.Description"));
	}

	/**
	 * Retrieves the custom sort lists
	 *
	 * @throws Exception if the configuration cannot be read
	 */
	private void readConfiguration() throws Exception
	{
		// get the sort list instance
		configSettings = new SODCConfigSettings("/org.openoffice.Office.Calc/");

		// disable the add button before getting the config settings
		addButton.setEnabled(false);
		// The Init message is sent before any query on the lists.
		PropertyValue nodeValue[] = new PropertyValue[1];
		nodeValue[0] = new PropertyValue();
		nodeValue[0].Name = sortListInit;
		nodeValue[0].Value = new Boolean(true);
		configSettings.ApplyChanges("SODCConfig:SC.ApplyChanges()", nodeValue);

		PropertyValue propValues[] = new PropertyValue[1];
		propValues[0] = new PropertyValue();
		propValues[0].Name = getDocStatus;
		propValues[0].Value = new Boolean(true);
		PropertyValue[] props = configSettings.sendConfigMsgWithFeedback(
				"SODCConfig:SC.ApplyChanges()", propValues);

		// The first reply's Boolean Value says whether copying from a document is possible, and
		// its Name gives the starting source text.
		boolean isShellAvailable = ((Boolean) props[0].Value).booleanValue();
		copyButton.setEnabled(isShellAvailable);
		copySourceText.setEnabled(isShellAvailable);
		if (isShellAvailable)
		{
			copySourceText.setText(props[0].Name);
		}

		// Each reply to GetSortList carries one comma-joined list in Name; with no replies the
		// list and entry text stay empty.
		propValues = new PropertyValue[1];
		propValues[0] = new PropertyValue();
		propValues[0].Name = getSortList;
		propValues[0].Value = new Boolean(true);
		props = configSettings.sendConfigMsgWithFeedback(
				"SODCConfig:SC.ApplyChanges()", propValues);

		// if have content, write the data to the list,
		// otherwise write nothing to the list and do noting on the entry
		if (props.length > 0)
		{
			for (int i = 0; i < props.length; i++)
			{
				sortList.add(props[i].Name);
			}
			sortList.setSelection(0);
			setSortEntry(0);
		}
	}

	/**
	 * The "OK" button has been pressed
	 * Save the settings.
	 */
	public boolean performOk()
	{
		// Save the data
		PropertyValue nodeValue[] = new PropertyValue[1];
		// The Save message is sent before the base class completes the OK handling.
		nodeValue[0] = new PropertyValue();
		nodeValue[0].Name = sortListSave;
		nodeValue[0].Value = new Boolean(true);
		configSettings.ApplyChanges("SODCConfig:SC.ApplyChanges()", nodeValue);

		return super.performOk();
	}

	/**
	 * Set a sort to the entry
	 *
	 * @param index index of the sort list
	 */
	private void setSortEntry(int index)
	{
		// Splits the item on commas and joins the parts with CRLF; StringTokenizer skips empty
		// tokens, so "a,,b" shows as two lines.
		String sorts = sortList.getItem(index);

		sortEntryList.setText("");
		StringTokenizer token = new StringTokenizer(sorts, ",");
		int i = 1;
		while (token.hasMoreElements())
		{
			final String sort = token.nextToken();
			if (i == 1)
			{
				sortEntryList.append(sort);
			} else
			{
				sortEntryList.append("\r\n" + sort);
			}
			i++;
		}
	}

	private String convertSortEntry(String sortEntrys)
	{
		// Splits on LF and trims each token, which also strips any CR; "Jan\r\nFeb " becomes
		// "Jan,Feb", while a blank line yields an empty entry, as in "Jan,,Feb".
		StringTokenizer token = new StringTokenizer(sortEntrys, "\n");
		StringBuffer sortBuf = new StringBuffer();
		int i = 1;
		while (token.hasMoreElements())
		{
			String sort = token.nextToken().trim();
			if (i == 1)
			{
				sortBuf.append(sort);
			} else
			{
				sortBuf.append("," + sort);
			}
			i++;
		}
		return sortBuf.toString();
	}

	/**
	 * The dialog asking whether the cells are copied by rows or by columns
	 */
	private class CopyListDialog extends Dialog
	{
		/**
		 * Radio buttons for copying by rows or by columns; neither is selected when the dialog
		 * opens.
		 */
		private Button rowButton;
		private Button columnButton;
		/**
		 * Keeps 0 unless OK is pressed, and the caller reads it only after OK.
		 */
		private int copyOption = 0;

		public CopyListDialog(Shell parent)
		{
			super(parent);
		}

		protected Control createDialogArea(Composite parent)
		{
			// The radio group is placed in the area built by the base Dialog so the standard
			// margins apply.
			Composite area = (Composite) super.createDialogArea(parent);
			Composite container = new Composite(area, SWT.NONE);
			container.setLayout(new GridLayout());

			Group listGroup = new Group(container, SWT.NONE);
			GridData gridData = new GridData(GridData.GRAB_HORIZONTAL);
			gridData.widthHint = 180;
			listGroup.setLayoutData(gridData);
			listGroup.setText(Messages.getString("SortListsEditor.CopyTitle"));
			listGroup.setLayout(new GridLayout());

			rowButton = new Button(listGroup, SWT.RADIO);
			rowButton.setText(Messages.getString("SortListsEditor.Rows"));

			columnButton = new Button(listGroup, SWT.RADIO);
			columnButton.setText(Messages.getString("SortListsEditor.Columns"));

			return area;
		}

		/**
		 * OK is the default button, so Enter confirms the choice.
		 */
		protected void createButtonsForButtonBar(Composite shell)
		{

			// Add a default OK button
			createButton(shell, IDialogConstants.OK_ID,
					Messages.getString("SortListsEditor.OK"), true);
			createButton(shell, IDialogConstants.CANCEL_ID,
					Messages.getString("SortListsEditor.Cancel"), false);
		}

		protected void buttonPressed(int buttonId)
		{
			// The option is read on OK before super.buttonPressed closes the dialog and disposes
			// the radio buttons: 0 for rows, 1 for columns, -1 if neither is selected.
			if (buttonId == IDialogConstants.OK_ID)
			{
				if (rowButton.getSelection())
					copyOption = 0;
				else if (columnButton.getSelection())
					copyOption = 1;
				else
					copyOption = -1;
			}
			super.buttonPressed(buttonId);
		}

		/**
		 * Valid after open() returns with OK.
		 */
		public int getOption()
		{
			return copyOption;
		}

	}

	/**
	  * Restores the default sort lists.
	  */
	protected void performDefaults()
	{
		// Both controls are re-enabled because deleting the last list may have disabled them.
		sortList.setEnabled(true);
		sortEntryList.setEnabled(true);

		// Removes from the highest index down so each index sent still exists; with 3 items it
		// sends Remove 2, 1, then 0.
		for (int i = sortList.getItemCount(); i > 0; i--)
		{
			// Remove the config
			PropertyValue nodeValue[] = new PropertyValue[1];
			nodeValue[0] = new PropertyValue();
			nodeValue[0].Name = sortListRemove;
			nodeValue[0].Value = new Integer(i - 1);
			configSettings.ApplyChanges("SODCConfig:SC.ApplyChanges()", nodeValue);
		}

		// The widget is cleared in one step after all Remove messages are sent.
		sortList.removeAll();

		// Write the default list
		for (int i = 0; i < defaultSortList.length; i++)
		{
			// Each default is added to the widget and sent with Add, so the two stay in the same
			// order.
			sortList.add(defaultSortList[i]);

			// Add to config
			PropertyValue nodeValue[] = new PropertyValue[1];
			nodeValue[0] = new PropertyValue();
			nodeValue[0].Name = sortListAdd;
			nodeValue[0].Value = defaultSortList[i];
			configSettings.ApplyChanges("SODCConfig:SC.ApplyChanges()", nodeValue);
		}

		// Returns to idle status with the first default selected and shown.
		status = 0;
		sortList.setSelection(0);
		setSortEntry(0);

		newListButton.setEnabled(true);
		addButton.setEnabled(false);
		deleteButton.setEnabled(true);

		// The copy controls are disabled here whatever the document status was.
		copySourceText.setEnabled(false);
		copyButton.setEnabled(false);

		super.performDefaults();
	}

	/**
	 * Display help system for this page
	 */
	public void performHelp()
	{
		// Opens the workbench help system.
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
	}
}
