/*
 * Exercises the OSEventManager singleton: listeners are added and removed around firePBEvent
 * calls, then the events each Listener recorded and the standby answer kept by OSEventMgrImpl are
 * checked. Because the manager is shared, each test removes every listener it added, so the other
 * test starts with none.
 */
package com.ibm.rcp.os.events;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class OSEventManagerTest {

	/**
	 * Records each event it receives, and answers every sleep query with the fixed sleep flag.
	 */
	private static class Listener implements IOSEventListener {
		final List<Integer> events = new ArrayList<Integer>();
		final boolean sleep;

		Listener(boolean sleep) {
			this.sleep = sleep;
		}

		public void handleOSEvent(int event) {
			events.add(Integer.valueOf(event));
		}

		public boolean canOSSleep() {
			return sleep;
		}

		public String getOSListenerDescription() {
			return "test";
		}
	}

	@Test
	public void eventReachesListenersOfEveryCaller() {
		Listener a = new Listener(true), b = new Listener(true);
		OSEventManager.getInstance().addListener(a);
		OSEventManager.getInstance().addListener(b);
		OSEventManager.getInstance().firePBEvent(Constants.OSEVENT_SUSPEND);
		// b is removed between the two events, so it sees only the suspend event, while a sees
		// both in order.
		OSEventManager.getInstance().removeListener(b);
		OSEventManager.getInstance().firePBEvent(Constants.OSEVENT_RESUME_SUSPEND);
		OSEventManager.getInstance().removeListener(a);

		assertEquals(List.of(Constants.OSEVENT_SUSPEND, Constants.OSEVENT_RESUME_SUSPEND), a.events);
		assertEquals(List.of(Constants.OSEVENT_SUSPEND), b.events);
	}

	@Test
	public void oneListenerDeniesSleepQuery() {
		Listener yes = new Listener(true), no = new Listener(false);
		IOSEventManager mgr = OSEventManager.getInstance();
		mgr.addListener(no);
		mgr.addListener(yes);
		// A single false answer makes allowStandby FALSE, yet yes still receives the query, so a
		// denial does not stop delivery to the other listeners.
		mgr.firePBEvent(Constants.OSEVENT_QUERY_SUSPEND);
		assertEquals(Boolean.FALSE, OSEventMgrImpl.allowStandby);
		assertEquals(1, yes.events.size());

		mgr.removeListener(no);
		// With no removed, every remaining listener agrees and the answer for the standby query
		// turns TRUE.
		mgr.firePBEvent(Constants.OSEVENT_QUERY_STANDBY);
		assertEquals(Boolean.TRUE, OSEventMgrImpl.allowStandby);
		mgr.removeListener(yes);
	}
}
