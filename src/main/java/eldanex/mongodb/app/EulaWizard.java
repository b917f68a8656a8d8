package eldanex.mongodb.app;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.gui.EulaPanel;

/**
 * The wizard behind the activation gate until the activation wizard (t3.eldanex.gui.setup) comes
 * into the build with the licensing issue. Like that wizard it shows the licence agreement alone
 * to a licensed installation; an unlicensed one would need the product activation, which this
 * build does not hold yet, so it cannot finish and the user can only leave.
 */
class EulaWizard extends Wizard
{
	private final boolean licensed;
	private boolean accepted;

	EulaWizard(boolean licensed)
	{
		this.licensed = licensed;
		setWindowTitle("EldaNex: Let's get started!");
	}

	@Override
	public void addPages()
	{
		addPage(new EulaPage());
	}

	@Override
	public boolean canFinish()
	{
		return licensed && accepted;
	}

	@Override
	public boolean performFinish()
	{
		return canFinish();
	}

	private class EulaPage extends WizardPage
	{
		EulaPage()
		{
			super("Eula", "License Agreement", null);
			setDescription(licensed ? "Please read and accept the license agreement."
				: "This installation has no licence, and product activation is not part of this build yet.");
			setPageComplete(false);
		}

		@Override
		public void createControl(Composite parent)
		{
			Composite page = new Composite(parent, SWT.NONE);
			page.setLayout(new GridLayout(1, false));
			EulaPanel.getInstance().populate(page);
			if (licensed)
			{
				Button accept = new Button(page, SWT.CHECK);
				accept.setText("I accept the terms of the license agreement");
				accept.addListener(SWT.Selection, e -> {
					accepted = accept.getSelection();
					setPageComplete(accepted);
				});
			}
			else
			{
				Label note = new Label(page, SWT.WRAP);
				note.setText("The program cannot start without a licence.");
				note.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			}
			setControl(page);
		}
	}
}
