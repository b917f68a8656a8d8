package t3.utils.links;

/**
 * Web pages of the product that the program opens in the browser.
 */
public final class ProductLinks
{
	private static final ProductLinks INSTANCE = new ProductLinks();

	private ProductLinks()
	{
	}

	public static ProductLinks getInstance()
	{
		return INSTANCE;
	}

	/**
	 * The feedback page (the same page the crash report dialog's feedback link opens).
	 */
	public String getFeedbackUrl()
	{
		return "https://vendor.example/feedback/";
	}
}
