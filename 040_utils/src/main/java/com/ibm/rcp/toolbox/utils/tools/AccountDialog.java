/*
 * Prompts for a user name and password for a named account, worded as either a missing account or
 * a failed sign-in depending on a constructor flag. Callers construct it with an initial name,
 * open it, then read getUserName and getPassword. Those getters return the typed values only after
 * OK passes validation, which requires both fields to be non-empty. Pressing Escape in the dialog
 * body or either text field cancels it.
 */
package com.ibm.rcp.toolbox.utils.tools;

import com.ibm.rcp.toolbox.utils.Activator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * account user name and password dialog
 */
public class AccountDialog extends Dialog {
	private Text userNameText;
	private Text passwordText;
	private String userName;
	private char[] password;
	private Label errorLabel;
	private boolean accountExists;
	private String accountName;
	
	/**
	 * Whitespace is not trimmed, so a single space counts as filled in.
	 */
	private boolean validate() {
		if (userNameText.getText().equals("") || passwordText.getText().equals(""))
			return false;
		return true;
	}
	
	public AccountDialog(Shell shell, String userName, String accountName, boolean accountExists) {
		super(shell);
		this.userName = userName;
		this.accountName = accountName;
		this.accountExists = accountExists;
		// Starts as an empty array so getPassword does not return null when the dialog is
		// cancelled.
		this.password = new char[0];
		String password = "";
	}
	
	protected Control createDialogArea(Composite container) {
		
		// Escape sets the CANCEL return code before closing, so callers see a cancel rather than
		// OK.
		KeyListener keyListener = new KeyListener() {
			
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.ESC) {
					setReturnCode(Dialog.CANCEL);
					close();
				}
			}
			public void keyReleased(KeyEvent e) {
			}
		};
		
		Composite composite = new Composite(container, SWT.NONE);
		composite.addKeyListener(keyListener);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);

		Label errorTextLabel = new Label(composite, SWT.WRAP);
		// The account name fills the {0} argument of the formatted message, for example
		// "AccountDialog.AuthFailed" with {accountName}.
		if (!accountExists) {
			container.getShell().setText(Activator.getResourceString("AccountDialog.TitleCreateAccount")); //$NON-NLS-1$
			errorTextLabel.setText(Activator.getResourceString("AccountDialog.AccountDoesNotExist", new String[] {accountName})); //$NON-NLS-1$
		} else {
			container.getShell().setText(Activator.getResourceString("AccountDialog.TitleAuthFailed")); //$NON-NLS-1$
			errorTextLabel.setText(Activator.getResourceString("AccountDialog.AuthFailed", new String[] {accountName})); //$NON-NLS-1$
			// A second explanatory line appears only on the authentication-failed path.
			Label errorTextLabel2 = new Label(composite, SWT.WRAP);
			errorTextLabel2.setText(Activator.getResourceString("AccountDialog.AuthFailed2")); //$NON-NLS-1$
			GridData gridData3 = new GridData();
			gridData3.horizontalSpan = 2;
			gridData3.widthHint = convertWidthInCharsToPixels(60);
			errorTextLabel2.setLayoutData(gridData3);
		}
		
		GridData gridData1 = new GridData();
		gridData1.horizontalSpan = 2;
		gridData1.widthHint = convertWidthInCharsToPixels(60);
		errorTextLabel.setLayoutData(gridData1);

		errorLabel = new Label(composite, SWT.NONE);
		errorLabel.setForeground(container.getDisplay().getSystemColor(SWT.COLOR_RED));
		errorLabel.setText(Activator.getResourceString("AccountDialog.UserPassRequired")); //$NON-NLS-1$
		GridData gridData2 = new GridData();
		gridData2.horizontalSpan = 2;
		errorLabel.setLayoutData(gridData2);
		// Stays hidden until okPressed finds an empty field.
		errorLabel.setVisible(false);

		Label userNameLabel = new Label(composite, SWT.NONE);
		userNameLabel.setText(Activator.getResourceString("AccountDialog.UserName")); //$NON-NLS-1$
		userNameText = new Text(composite, SWT.NONE);
		userNameText.addKeyListener(keyListener);
		// Pre-fills the user name given to the constructor or to setUserName before the dialog
		// area was created.
		if (userName != null) {
			userNameText.setText(userName);
		}
		GridData userNameGD = new GridData();
		userNameGD.widthHint = convertWidthInCharsToPixels(50);
		userNameText.setLayoutData(userNameGD);

		Label passwordLabel = new Label(composite, SWT.NONE);
		passwordLabel.setText(Activator.getResourceString("AccountDialog.Password")); //$NON-NLS-1$
		passwordText = new Text(composite, SWT.PASSWORD);
		passwordText.addKeyListener(keyListener);
		GridData passwordGD = new GridData();
		passwordGD.widthHint = convertWidthInCharsToPixels(50);
		passwordText.setLayoutData(passwordGD);

		composite.pack(true);
		return composite;
	}
	
	public String getUserName() {
		return userName;
	}
	
	/**
	 * Can be called before or after the dialog area exists; null is stored and shown as an empty
	 * string.
	 */
	public void setUserName(String userName) {
		if (userName != null) {
			if (userNameText != null) {
				userNameText.setText(userName);
				this.userName = userName;
			} else {
				this.userName = userName;
			}
		} else {
			if (userNameText != null) {
				userNameText.setText(""); //$NON-NLS-1$
			}
			this.userName = ""; //$NON-NLS-1$
		}
	}
	
	public char[] getPassword() {
		return password;
	}
	
	/**
	 * The fields are copied only when validation passes, so a failed OK keeps the dialog open with
	 * the earlier values unchanged.
	 */
	protected void okPressed() {
		if (validate()) {
			this.password = passwordText.getText().toCharArray();
			this.userName = userNameText.getText();
			super.okPressed();
		} else {
			errorLabel.setVisible(true);
		}
	}
	
	protected void cancelPressed() {
		super.cancelPressed();
	}
}
