/*
 * Fires raw OS events through OSEventManager and checks that PowerAwarenessMgr passes each on as a
 * PropertyChangeEvent named POWEREVENTNAME. Every change carries the previous Event as its old
 * value and the new one as its new value, starting from Event.NULL.
 */
package com.ibm.rcp.os.powerawareness;

import static org.junit.Assert.*;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.ibm.rcp.os.events.Constants;
import com.ibm.rcp.os.events.OSEventManager;

public class PowerAwarenessMgrTest {

	@Test
	public void osEventsArriveAsTransitions() {
		final List<PropertyChangeEvent> got = new ArrayList<PropertyChangeEvent>();
		// got::add serves as the listener; it is never removed, so it stays registered on the
		// shared manager.
		PowerAwarenessMgr.getInstance().addListener(got::add);

		OSEventManager.getInstance().firePBEvent(Constants.OSEVENT_SUSPEND);
		OSEventManager.getInstance().firePBEvent(Constants.OSEVENT_RESUME_SUSPEND);
		OSEventManager.getInstance().firePBEvent(Constants.OSEVENT_QUERY_SUSPEND);

		assertEquals(3, got.size());
		assertEquals(PowerAwarenessMgr.POWEREVENTNAME, got.get(0).getPropertyName());
		assertSame(Event.NULL, got.get(0).getOldValue());
		assertSame(Event.SUSPEND, got.get(0).getNewValue());
		assertSame(Event.SUSPEND, got.get(1).getOldValue());
		assertSame(Event.RESUME_SUSPEND, got.get(1).getNewValue());
		// The suspend query still yields a third change, but its new value is Event.NULL rather
		// than a suspend state.
		assertSame(Event.NULL, got.get(2).getNewValue());
	}
}
