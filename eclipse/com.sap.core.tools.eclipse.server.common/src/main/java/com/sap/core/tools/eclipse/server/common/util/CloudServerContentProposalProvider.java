/*
 * Offers as content-assist proposals every stored string that contains the typed text anywhere,
 * ignoring case.
 */
package com.sap.core.tools.eclipse.server.common.util;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;

/**
 * Proposals that contain the typed contents, ignoring case
 * 
 */
public class CloudServerContentProposalProvider implements IContentProposalProvider {

	private String[] proposals;

	public CloudServerContentProposalProvider(String[] proposals) {
		this.proposals = proposals;
	}

	@Override
	public IContentProposal[] getProposals(String contents, int position) {
		ArrayList<IContentProposal> list = new ArrayList<IContentProposal>();
		for (String s : proposals) {
			if (StringUtils.containsIgnoreCase(s, contents)) {
				list.add(new ContentProposal(s));
			}
		}
		return list.toArray(new IContentProposal[list.size()]);
	}

	/**
	 * Replaces the array that later getProposals calls search.
	 */
	public void setProposals(String[] items) {
		proposals = items;
	}
}
