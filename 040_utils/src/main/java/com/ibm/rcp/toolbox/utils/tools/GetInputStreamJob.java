/*
 * Fetches an HTTP resource in a background Eclipse job: it opens a GET connection to the URL,
 * applies the caller's request headers, and keeps the connection and its input stream for callers
 * to read once the job has finished. A 401 reply drives account handling through the accounts
 * manager. If no account exists for the host, one without credentials is registered and the
 * request is retried. A positive attempt count first prompts the user, on the UI thread, for a
 * user name and password, which are stored before the request is retried. Failures are reported
 * through UI jobs that show a dialog and set the workbench status line.
 */
package com.ibm.rcp.toolbox.utils.tools;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.toolbox.utils.Activator;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.progress.UIJob;

/**
 * The GetInputStreamJob performs lengthy backend activity in the form of resolving the URL and getting
 * an InputStream.
 */
public class GetInputStreamJob extends Job {

	private IProgressMonitor monitorToUse = null;

    private URL url = null;

    /**
     * Values 1 to 3 make the next pass prompt for credentials before connecting, and values above
     * 3 abort at once with an authentication error.
     */
    private int attemptsToGetStream = 0;
    
    /**
     * Stays null unless a non-401 response yields a stream, so a null here is how callers detect
     * failure.
     */
    private InputStream in = null;
    
    private HttpURLConnection conn = null;
    
    /**
     * Keys and values are cast to String. A value of another type throws inside the try block,
     * where it is printed, and the request goes ahead with only the headers set so far.
     */
    private Map connectionProperties = null;
    
    /**
     * Only the error dialog depends on this flag; the status-line message is set either way.
     */
    private boolean showErrors = true; 

	public GetInputStreamJob(URL url, int iAttemptsToGetStream, Map connectionProperties) {
		super(Activator.getResourceString("get.inputstream.job"));
		this.url = url;
		this.attemptsToGetStream = iAttemptsToGetStream;
		this.connectionProperties = connectionProperties;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		in = null;
		// The loop ends on a break, on a return, or when tryAgain is cleared.
		boolean tryAgain = true;
		int result = 0;
		
		while(tryAgain){
			if(monitor.isCanceled()){
				monitor.done();
				return Status.CANCEL_STATUS;
			}
			else{
				// Returns CANCEL_STATUS rather than OK_STATUS, and in remains null.
				if (attemptsToGetStream > 3) {
					showHTTPError(Activator.getResourceString("url.failed.auth"));
					return Status.CANCEL_STATUS;
				}
				else if (attemptsToGetStream > 0) {
					// Reset to 0 so the next pass opens the connection. If the user declines or
					// cancels, tryAgain is false and the loop ends with no stream.
					tryAgain = setupAccount(url);
					attemptsToGetStream = 0;
				}
				else{
					try {
						// Any account named after the host counts as found, whether or not its
						// toolids property lists the host.
						Account a = getAccountByName(url.getHost(), url.getHost());
						boolean foundAccount = ((a != null));
						try {
                            conn = (HttpURLConnection) url.openConnection();
                            conn.setUseCaches(false);
                            conn.setRequestMethod("GET");
                            if (connectionProperties!=null){
                                Set keys = connectionProperties.keySet();
                                for (Iterator i = keys.iterator();i.hasNext();){
                                    String key = (String) i.next();
                                    String value = (String) connectionProperties.get(key);
                                    conn.setRequestProperty(key, value);
                                } 
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
						// An opening failure that leaves conn null is treated as a 401, so the
						// account path still runs.
						if(conn==null){
							result = 401;
						}
						else{
							result = conn.getResponseCode();
						}
						if(!monitor.isCanceled()){
							// Example: the first pass gets 401 with no account, so an empty
							// account is added and the loop repeats. On the next pass the account
							// exists, so a second 401 reports the authentication error and stops.
							if (result == 401 && foundAccount==false) {
								tryAgain = setupEmptyAccount(url);
								// Here in is still null from the start of run, so the error shows
								// only when adding the account failed.
								if (!tryAgain && in==null) {
									showHTTPError(Activator.getResourceString("url.failed", new String[]{url.toString()}));
								}
							}
							else if(result == 401){
								showHTTPError(Activator.getResourceString("url.failed.auth"));
								break;
							}
							else {
								in = conn.getInputStream();
								if (in == null) {
									showHTTPError(Activator.getResourceString("url.failed", new String[]{url.toString()}));
									break;
								}
								// Clears any earlier error text from the status line after a
								// successful fetch.
								setStatusBarMessage("");
								break;
							}
						}
						else{
							monitor.done();
							return Status.CANCEL_STATUS;
						}
					} catch(IOException e){
						// Ends the loop, so run returns OK_STATUS with in still null.
						tryAgain = false;
						e.printStackTrace();
						showHTTPError(Activator.getResourceString("url.failed", new String[]{url.toString()}));
					}
				}
			}
		}
		// Success and several failures both return OK_STATUS, so callers must check getInputStream
		// for null.
		return Status.OK_STATUS;
	}
	
	public InputStream getInputStream(){
		return in;
	}
	
	public HttpURLConnection getHttpURLConnection(){
		return conn;
	}
	
	/**
	 * The UI job is scheduled with a 5 ms delay and not joined, so run continues without waiting
	 * for the dialog to close.
	 */
	private void showHTTPError(final String msg) {
		UIJob j = new UIJob(Activator.getResourceString("url.job")) {
			
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				if(showErrors){
					String[] buttons = {Activator.getResourceString("ok.button")};

					MessageDialog md = new MessageDialog(Display.getDefault().getActiveShell(),
			                Activator.getResourceString("url.job"), null, msg, MessageDialog.ERROR,
			                buttons, 0);

					md.open();
				}
				
				IWorkbenchWindow win = Activator.getDefault().getPrimaryWorkbenchWindow();
				
				if (win instanceof org.eclipse.ui.internal.WorkbenchWindow) {					
					org.eclipse.ui.internal.WorkbenchWindow ww = (org.eclipse.ui.internal.WorkbenchWindow)win;
					
					StatusLineManager slm = null;
					if (ww!=null){
						slm = ww.getStatusLineManager();
					}
					if (slm != null) {						
						slm.setMessage(msg);
					}
				}
				return Status.OK_STATUS;
			}
		};
		
		j.schedule(5);		
	}
	
	private void setStatusBarMessage(final String msg) {
		UIJob j = new UIJob(Activator.getResourceString("url.job")) {
			
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				IWorkbenchWindow win = Activator.getDefault().getPrimaryWorkbenchWindow();
				
				if (win instanceof org.eclipse.ui.internal.WorkbenchWindow) {					
					org.eclipse.ui.internal.WorkbenchWindow ww = (org.eclipse.ui.internal.WorkbenchWindow)win;
					
					StatusLineManager slm = null;
					if (ww!=null){
						slm = ww.getStatusLineManager();
					}
					if (slm != null) {						
						slm.setMessage(msg);
					}
				}
				return Status.OK_STATUS;
			}
		};
		
		j.schedule(5);		
	}
	
    /**
     * Registers an account for the host with no user name or password and returns true if the
     * manager accepted it. The toolids value is wrapped in commas so that getAccountByName can
     * match the whole entry.
     */
    private boolean setupEmptyAccount(URL u) {
        AccountsManager am = AccountsManagerFactory.getAccountsManager();

        Account na = am.newAccount("DefaultAccount");
        na.setName(u.getHost());
        na.setAuthType("HTTP");
        na.setType("HTTP");
        na.setProperty("server", this.getAccountServerSetting(u));
        na.setProperty(ACCOUNT_TOOL_IDS_PROP, "," + u.getHost() + ",");

        try {
            am.addAccount(na);
        } catch (AccountsException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

	/**
	 * Builds the account server setting from the URL's protocol, host and path,
	 * cut after ".nsf" if present, otherwise before the last "/".
	 */
	private String getAccountServerSetting(URL u) {
		String file = u.getPath();
		int i = file.indexOf(".nsf",1);
		if (i!=-1){
			file = file.substring(0,i+4);
		}
		else{
			i = file.lastIndexOf("/");
			if (i!=-1){
				file = file.substring(0,i);
			}
		}
		
		return u.getProtocol()+ "://" +u.getHost() + file;
	}

    /**
     * Runs the account dialogs on the UI thread and blocks until they finish. It returns true
     * unless the UI job's status code is -1 or the wait is interrupted.
     */
    private boolean setupAccount(final URL u){
            UIJob j = new UIJob(Activator.getResourceString("url.job")) {

                @Override
                public IStatus runInUIThread(IProgressMonitor monitor) {
                    Account acc = getAccountByName(u.getHost(), u.getHost());
                    boolean accountFound = ((acc != null));

                    // Starts as true so that an existing account skips the yes/no question and
                    // goes straight to the credentials dialog.
                    boolean answer = true;
                    if (accountFound == false) {
                        String[] params = {u.getHost()};
                        String[] buttons = {Activator.getResourceString("yes.button"), Activator.getResourceString("no.button")};

                        MessageDialog md = new MessageDialog(Display.getDefault().getActiveShell(), Activator
                                .getResourceString("url.job"), null, Activator.getResourceString(
                                "requires.auth.dialog.message", params), MessageDialog.QUESTION, buttons, 0);

                        int prompt = md.open();
                        // Button index 0 is the Yes button.
                        answer = (prompt == 0 ? true : false);
                    }
                    if (answer) {
                        String str = null;
                        AccountDialog a = null;
                        if (accountFound == false) {
                            a = new AccountDialog(Display.getDefault().getActiveShell(), str, u.getHost(), accountFound);
                        }
                        else{
                            // For an existing account the dialog is filled in with its stored user
                            // name.
                            a =  new AccountDialog(Display.getDefault().getActiveShell(), acc.getProperty("username"), u.getHost(), accountFound);
                        }  
                        int sel = a.open();
                        if(sel == AccountDialog.CANCEL){
                            // Severity OK with code -1 is the signal for cancellation that
                            // setupAccount tests after join.
                            Status s = new Status(IStatus.OK,"com.ibm.rcp.toolbox.utils",-1,"",null);                           
                            return s;
                        }
                        else if(sel == AccountDialog.OK){
                        	AccountsManager am = AccountsManagerFactory.getAccountsManager();
                        	Account na = null;

                            if (accountFound == false) {
                                na = am.newAccount("DefaultAccount");
                            }
                            else{
                                na = acc;
                            }

                            na.setName(u.getHost());
                            na.setAuthType("HTTP");
                            na.setType("HTTP");
                            na.setProperty("username", a.getUserName());
                            na.setProperty("server", getAccountServerSetting(u));
                            na.setProperty(ACCOUNT_TOOL_IDS_PROP, "," + u.getHost() + ",");

                            try {
                                if (accountFound == false) {
                                    am.addAccount(na);
                                }
                                else{
                                    am.updateAccount(na);
                                }
                                // The password is set on the login context only after the account
                                // has been added or updated.
                                na.getLoginContext().setPassword(String.valueOf(a.getPassword()));                                   
                            } catch (AccountsException e) {
                                e.printStackTrace();
                                Status s = new Status(IStatus.OK,"com.ibm.rcp.toolbox.utils",-1,"",null);
                                return s;
                            }                                
                        }
                    }
                    else {
                        Status s = new Status(IStatus.OK,"com.ibm.rcp.toolbox.utils",-1,"",null);                    
                		return s;
                    }            

                    // OK_STATUS carries code 0, so a dialog result other than OK or CANCEL also
                    // counts as success.
                    return Status.OK_STATUS;
                }
            };

            j.schedule();
            try {
                j.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
            
            // a code of -1 marks a cancelled or failed account setup
            IStatus s = j.getResult();
    		if (s.getCode() != -1) {
    			return true;
    		}

        return false;
    }

    /**
     * Returns the account found under the given name whether or not its comma-wrapped toolids list
     * contains ",toolId,"; the check only decides the early return.
     */
    private Account getAccountByName(String name, String toolId) {
        Account result = null;
        result = AccountsManagerFactory.getAccountsManager().getAccountByName(name);
        if (result != null) {
            String s = result.getProperty(ACCOUNT_TOOL_IDS_PROP);
            if (s != null && s.length() > 0 && s.indexOf("," + toolId + ",") != -1) {
                return result;
            }
        }
        return result;
    }

    public void setProgressMonitor(IProgressMonitor m) {
    	this.monitorToUse = m;
    }
    
    /**
     * Takes effect only if it is called before the job runs.
     */
    public void setShowErrors(boolean showErrors){
    	this.showErrors = showErrors;
    }
    
    public static final String TOOL_BOX_ACCOUNT_TYPE = "HTTP";
    /**
     * Property holding a comma-separated host list, such as ",example.org,".
     */
    public static final String ACCOUNT_TOOL_IDS_PROP = "toolids";
    
}
