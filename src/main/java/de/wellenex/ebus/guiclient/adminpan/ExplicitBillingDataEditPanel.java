/*
 * Edit panel for explicit billing data, built with a session connector and a place-of-calling
 * code. loadingPropertySetter copies the given parameters into the model's loading properties and
 * makes it load again. The panel reports itself invisible until a data-model factory has been set.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.ExplicitBillingDataModel;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

import java.util.Iterator;
import java.util.Map;

public class ExplicitBillingDataEditPanel extends GenericBaseDataEditPanel {

  private int placeofcalling = ExplicitBillingDataModel.UNDEFINED;

  private boolean dmfset = false;

  public ExplicitBillingDataEditPanel(SessionConnector sc, int placeofcalling) {

    this.sc = sc;
    this.placeofcalling = placeofcalling;

  }

  protected GenericDataModel getDataModel(DataModelFactory dmf) {

    // Any defined place of calling uses the factory's model; only UNDEFINED builds a new model
    // that is passed the code.
    if (placeofcalling != ExplicitBillingDataModel.UNDEFINED) {
      return dmf.getExplicitBillingDataModel();
    }

    return new ExplicitBillingDataModel(sc, dmf, placeofcalling);
  }

  public void loadingPropertySetter(Map<String, Object> params) {
    if (gdm != null) {
      for (Iterator i = params.keySet().iterator(); i.hasNext(); ) {
        String key = (String)i.next();
        gdm.putLoadingProperty(key, params.get(key));
      }
      // Clearing the loaded flag first lets loadIfNeeded fetch again with the new properties.
      gdm.setLoaded(false);
      if (!gdm.isLoaded()) {
        gdm.loadIfNeeded();
      }
    }
  }

  public void setDataModelFactory(DataModelFactory dmfin) {
    super.setDataModelFactory(dmfin);
    dmfset = true;
  }
 
  public boolean isVisible() {
    // Hidden until setDataModelFactory has run, whatever the superclass says.
    if (! dmfset) return false;
    return super.isVisible();
  }

}
