/*
 * A window that launches the two memory tests and shows what they report. Each button builds its
 * test on the event thread, where the test's constructor opens a folder chooser, and then runs
 * perform in a SwingWorker. Tests write through the ProgressReporter methods, which append to the
 * text area. Both the Close button and closing the window end the JVM.
 */
package com.bridevik.mpc.testing;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.swing.ProgressReporter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.jdesktop.swingworker.SwingWorker;

public class TestFrame extends JFrame implements ProgressReporter {

	JTextArea report; 
	
	public TestFrame() {
		
		super("tets Frame");
		
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		this.setLayout(new BorderLayout(4, 4));
		
		JPanel testsPanel = this.createTestsPanel();
		
		this.add(testsPanel, BorderLayout.NORTH);
		
		JPanel reportPanel = this.createReportingPanel();
		
		this.add(reportPanel, BorderLayout.CENTER);
		
		JPanel bootomPanel = new JPanel();
		bootomPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));
		
		JButton close = JFactory.newJButton("Close", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		
		bootomPanel.add(close);
		
		this.add(bootomPanel, BorderLayout.SOUTH);
		
		this.pack();
		this.setVisible(true);
	}

	private JPanel createTestsPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 4));
		
		// Passed as both the dialog parent and the ProgressReporter, so test output lands in this
		// frame's text area.
		final TestFrame reporter = this;				

		JButton memory = JFactory.newJButton("Cache Memory", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ImageCacheTest test = new ImageCacheTest(reporter, reporter);
				runTest(test);
			}
		});
		
		buttonPanel.add(memory);
		
		JButton imaging = JFactory.newJButton("Imaging Memory", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ImagingTest test = new ImagingTest(reporter, reporter);
				runTest(test);			
			}
		});
		
		buttonPanel.add(imaging);
		
		return buttonPanel;		
	}

	private JPanel createReportingPanel() {
		JPanel reportPanel = new JPanel();
		reportPanel.setLayout(new BorderLayout(8, 8));

		// 5000 rows by 50 columns; the visible area is set by the panel's 550x450 preferred size
		// and the scroll pane.
		report = new JTextArea(5000, 50);
		
		JScrollPane scrollPane = new JScrollPane(report);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		
		reportPanel.setPreferredSize(new Dimension(550, 450));
		reportPanel.add(scrollPane, BorderLayout.CENTER);
		
		return reportPanel;				
	}
	
	private void runTest(final Basetest base) {
		SwingWorker testWorker = new SwingWorker() {
			// perform runs off the event thread. done() calls get() so that a failure is
			// reported.
			protected Object doInBackground() throws Exception {
				base.perform();
				return Boolean.TRUE;
			}
			protected void done() {
				try {
					get();
				} catch (InterruptedException e) {
					// Restores the interrupt flag that get cleared by throwing.
					Thread.currentThread().interrupt();
				} catch (ExecutionException e) {
					// The cause is printed and also written to the report area, so a failing test
					// shows up in the window.
					e.getCause().printStackTrace();
					setMessage("Test failed: " + e.getCause());
				}
			}			
		};		
		testWorker.execute();		
	}

	
	// Progress Reporter implementations
	public void setMessage(final String message) {
		// null clears the area to a single space; any other message is appended as its own line.
		if (message == null) {
			report.setText(" ");
		}			
		else {
			report.append(message + "\n");			
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Asks for a repaint within 1000 milliseconds, queued on the event thread.
				TestFrame.this.repaint(1000);
			}			
		});
	}

	/**
	 * These ProgressReporter methods do nothing here.
	 */
	public void finish() {
	}

	public void finish(boolean arg0) {
	}

	public void setMessageDuration(long arg0) {		
	}	
}
