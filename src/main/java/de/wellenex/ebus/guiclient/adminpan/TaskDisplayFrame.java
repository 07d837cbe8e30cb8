/*
 * Frame that lists the tasks bound to one or more rows of a given table type, with a cancel button
 * below the list. The constructors record the table type and row indexes and build the layout.
 * continueInitDialog moves off the event dispatch thread, connects the task panel and loads tasks
 * that match both values. The panel's settings are stored and restored together with the frame's
 * own properties.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.logic.ANDExpr;
import biz.wellenex.quarterback.util.logic.EqualsExpr;
import biz.wellenex.quarterback.util.logic.InExpr;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.guiclient.multi.TaskListPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class TaskDisplayFrame extends AdminConnectionFrame
{
    private final int tableType;
    private final QuickIntArray rowIndexes;
    private TaskListPanel taskPanel;
    private JButton cancelButton;
    
    /**
     * Wraps the single row index in a new array, so both constructors leave the same state behind.
     */
    public TaskDisplayFrame(TalkingMap<String, Object> mcmap, int tableType, int rowIndex)
    {
        super(mcmap);
        this.tableType = tableType;
        rowIndexes = new QuickIntArray();
        rowIndexes.insert(rowIndex);
        setupLayout();
    }
    
    /**
     * Keeps the caller's array as given; it is read only when the task list loads.
     */
    public TaskDisplayFrame(TalkingMap<String, Object> mcmap, int tableType, QuickIntArray rowIndexes)
    {
        super(mcmap);
        this.tableType = tableType;
        this.rowIndexes = rowIndexes;
        setupLayout();
    }
    
	private void setupLayout()
	{
	    getContentPane().setLayout(new BorderLayout());
	    taskPanel = new TaskListPanel(this, true);
	    getContentPane().add(taskPanel, BorderLayout.CENTER);
	    JPanel p = new JPanel(new FlowLayout());
        cancelButton = TOM.makeJButton(rb, "action.cancel");
        cancelButton.addActionListener(e -> dispose());
        p.add(cancelButton);
        getContentPane().add(p, BorderLayout.SOUTH);
	}


    @Override
    public void continueInitDialog()
    {
        // continue off the event dispatch thread
        if(SwingUtilities.isEventDispatchThread())
        {
            // When called on the event dispatch thread, this restarts the method on a new thread
            // and returns, so the rest always runs off that thread.
            new Thread((Runnable) () -> continueInitDialog()).start();
            return;
        }
        
        // Disables the whole frame while the panel reports that tasks are loading and enables it
        // again once loading ends.
        taskPanel.addPropertyChangeListener("taskloading",(p)->setEnabled(!((Boolean)p.getNewValue()).booleanValue()));
        
        taskPanel.initServerConnector(sc, false, () -> {
            // Tasks must match the table type and have a binding row index in rowIndexes. For
            // example, type 5 with rows {12, 40} loads tasks bound to row 12 or row 40 of type 5.
            taskPanel.loadTaskList(new ANDExpr(new EqualsExpr("BINDINGTABLETYPE", tableType), new InExpr("BINDINGROWINDEX", rowIndexes.asList())));
        });

    }
    
    /**
     * The task panel's settings are loaded from the same properties object, after the frame's own.
     */
    protected void loadProperties() 
    {
        super.loadProperties();
        taskPanel.loadProperties(myproperties);
    }

    @Override
    protected void storeProperties()
    {
        super.storeProperties();
        taskPanel.storeProperties(myproperties);
    }
}
