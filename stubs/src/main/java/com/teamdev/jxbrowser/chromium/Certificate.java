package com.teamdev.jxbrowser.chromium;

/**
 * Stand-in for a JxBrowser server certificate.
 */
public class Certificate
{
	private final String subjectName;
	private final String issuerName;
	private final boolean expired;

	public Certificate(String subjectName, String issuerName, boolean expired)
	{
		this.subjectName = subjectName;
		this.issuerName = issuerName;
		this.expired = expired;
	}

	public String getSubjectName()
	{
		return subjectName;
	}

	public String getIssuerName()
	{
		return issuerName;
	}

	public boolean hasExpired()
	{
		return expired;
	}
}
