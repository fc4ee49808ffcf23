/*
 * ETicketItem is a non-static inner class, so creating one needs an enclosing ETicket instance.
 */
package com.flyelephant.flyelephant.modal;

public class ETicket {

	public class ETicketItem {
		public String barCode;
		public String qrUrl;
	}
}
