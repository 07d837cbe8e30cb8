/*
 * Holds one lazily created data model per kind for a single organisation and keeps the models
 * consistent with each other. All models share one session connector and this factory. Each getter
 * fills its slot of the datamodels array on first use and returns the same object on later calls.
 * setSessionConnector and setOrgOuterNr push new values into every model created so far. Models
 * report dataset changes through firePropertyChangeEvent, and the listener installed in the
 * constructor then flags dependent models as not loaded so that they reload lazily. A reference
 * counter with the closesession flag decides when closeSession sends its request on the async
 * dispatch thread, and dialog configurations are fetched on that thread and cached on the Swing
 * thread.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;

import de.wellenex.ebus.util.OrgCapabilities;
import de.wellenex.ebus.util.ProviderInformation;
import de.wellenex.ebus.util.RightHandler;
import de.wellenex.ebus.util.RightSingle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.SwingUtilities;

/**
 * One instance serves one organisation number, fixed at construction. The capability and right
 * checks below pass that number to the shared OrgCapabilities and RightHandler objects.
 */
public final class DataModelFactory {

  /**
   * Slot indices into datamodels. Each getter reads and writes exactly one of these slots, and the
   * constructor's listener compares the slot of an event source against them. Two constants
   * sharing a value would make two getters overwrite each other's model, so new indices must stay
   * distinct and below the array length.
   */
  public static final int BKGROUPIDX = 0;
  public static final int BKTYPEIDX = 1;
  public static final int BKPRODUCIDX = 2;
  public static final int ATTRIBIDX = 3;
  public static final int BOOKEEIDX = 4;
  public static final int CITYIDX = 5;
  public static final int DISTRICTIDX = 6;
  public static final int PLACEIDX = 7;
  public static final int BKTOATTRIBIDX = 8;
  public static final int BKTOPLCIDX = 9;
  public static final int REALBOOKEEIDX = 10;
  public static final int REALTOBKIDX = 11;
  public static final int RBTOATTRIBIDX = 12;
  public static final int BKPRICEGROUPIDX = 13;
  public static final int BKTOBKPGIDX = 14;
  public static final int SUBSCRPTIDX = 15;
  public static final int ADDPROPTYPEIDX = 16;
  public static final int BOOKEEPRICEGROUPIDX = 17;
  public static final int MEMBERPRICEGROUPIDX = 18;
  public static final int MEMBERTOPRICEGROUPIDX = 19;
  public static final int PRICERULEIDX = 20;
  public static final int PRICERULETOGROUPIDX = 21;
  public static final int CATEGORYIDX = 22;
  public static final int CATVALUEIDX = 23;
  public static final int CATEGORYTOCATVALUEIDX = 24;
  public static final int MEMBERTOBOOKEEGROUPIDX = 25;
  public static final int TASKQUEUEIDX = 26;
  public static final int DIALOGCONFIGIDX = 27;
  public static final int CONFIGTABIDX = 28;
  public static final int CONFIGELEMENTIDX = 29;
  public static final int MEMBERIDX = 30;
  public static final int COSTTYPEIDX = 31;
  public static final int EXPLICITBILLINGDATAIDX = 32;
  public static final int FIXCOSTRULEIDX = 33;
  public static final int FIXCOSTRULEVALUEIDX = 34;
  public static final int MEMBERTCAPTOFIXCOSTRULEIDX = 35;
  public static final int BOOKEEODOMETER = 36;
  public static final int REALBOOKEEODOMETER = 37;
  public static final int VAT = 38;
  public static final int VATVALUE = 39;
  public static final int CROSSUSAGEORGTOMEMBER = 40;
  public static final int CONNICOMPUTER = 41;
  public static final int CONNITOBOOKEE = 42;
  public static final int CONNITOREALBOOKEE = 43;
  public static final int FILTERVARIABLEIDX = 44;
  public static final int FILTERIDX = 45;
  public static final int FIXCOSTBILLINGITEMIDX = 46;
  public static final int HOLIDAYLISTIDX = 47;
  public static final int SCRIPTIDX = 48;
  public static final int SCRIPTPARAMIDX = 49;
  public static final int KEYCARDIDX = 50;
  public static final int KEYCARDTOMEMBERIDX = 51;
  public static final int COSTTYPEACCOUNTIDX = 52;
  public static final int GEOBARRIER = 53;
  public static final int CISKEYMANAGER = 54;
  public static final int CISBCKM = 55;
  public static final int CISBCSA = 56;
  public static final int CISKEYMANAGERTOPLACE = 57;
  public static final int CISBCKMTOBOOKEE = 58;
  public static final int CISBCKMTOREALBOOKEE = 59;
  public static final int CISBCSATOBOOKEE = 60;
  public static final int CISBCSATOREALBOOKEE = 61;
  public static final int XMLIDX = 62;
  public static final int BILLTYPEIDX = 63;
  public static final int INVOICEBANKACCOUNTIDX = 64;
  public static final int BILLINGACCOUNTTYPEIDX = 65;
  public static final int GASOLINECARDIDX = 66;
  public static final int GASOLINECARDTOBOOKEEIDX = 67;
  public static final int GASOLINECARDTOREALBOOKEEIDX = 68;
  public static final int FUELTYPEIDX = 69;
  public static final int BKTOFUELTYPEIDX = 70;
  public static final int RBKTOFUELTYPEIDX = 71;
  public static final int BOOKINGREMARKPHRASEIDX = 72;
  public static final int VOUCHERTYPEIDX = 73;
  public static final int VOUCHERTYPETOCOSTTYPEIDX = 74;
  public static final int VOUCHERIDX = 75;
  public static final int MEMBERTOBILLITEMRECEIVERIDX = 76;
  public static final int TASKTYPEIDX = 77;
  public static final int FUELCARDPROVIDERIDX = 78;
  public static final int BATTERYIDX = 79;
  public static final int BATTERYTOBOOKEEIDX = 80;
  public static final int BATTERYTOREALBOOKEEIDX = 81;
  public static final int POLYGON = 82;
  public static final int AREA = 83;
  public static final int BOOKEETOAREA = 84;
  public static final int INVOICEBANKACCOUNTSEPAACCOUNTIDX = 85;
  public static final int MEMBERSEPAACCOUNTIDX = 86;
  public static final int SEPAMANDATEIDX = 87;
  public static final int FLEAUNITIDX = 88;
  public static final int FLEAUNITTOREALBOOKEEIDX = 89;
  public static final int PROMOTIONCODEIDX = 90;
  public static final int YOBOXIDX = 91;
  public static final int SLOTIDX = 92;
  public static final int YOBOXTOBOOKEEIDX = 93;
  public static final int YOBOXTOREALBOOKEEIDX = 94;
  public static final int YOBOXTOSLOTIDX = 95;
  public static final int BEACONIDX = 96;
  public static final int PIRONEXIDX = 97;
  public static final int PIRONEXTOREALBOOKEEIDX = 98;
  public static final int FALLBACKASIDX = 99;
  public static final int FALLBACKASTOREALBOOKEEIDX = 100;
  public static final int ENTRANCEIDX = 101;
  public static final int YOBOXTOPLACEIDX = 102;
  /**
   * A second, separate slot for a BookeeDataModel built with its flag set to true. The dataset
   * listener never reacts to changes from this slot and never flags it; it only handles the
   * BOOKEEIDX slot.
   */
  public static final int AUGMENTEDBOOKEEIDX = 103;
  public static final int MOBILOCKIDX = 104;
  public static final int MOBILOCKTOREALBOOKEEIDX = 105;
  public static final int ASMOCKUPIDX = 106;
  public static final int ASMOCKUPTOREALBOOKEEIDX = 107;
  public static final int CLOUDBOXIDX = 108;
  public static final int CLOUDBOXTOREALBOOKEEIDX = 109;
  
  public static final int DATAMODELCOUNT = 108;
  
  /**
   * One slot per index constant, all null at first. A slot is filled only when its getter or
   * setAddPropTypeModel runs, so every loop over the array skips null entries. The length is
   * larger than the highest index used, 109, so every constant fits.
   */
  private final GenericDataModel[] datamodels
      = new GenericDataModel[118];

  /**
   * Cache of dialog configurations keyed by configuration id. Entries are added only by the
   * Swing-thread step of ensureDialogConfigurationAvailability and are never removed, so a
   * configuration already present is never fetched again.
   */
  private final Map<Integer, Map<String, Object>> dialogconfigurations = new HashMap<>();

  /**
   * Shared with callers as is: getProviderProperties returns this same object. Entries changed
   * through it are what getProviderProperty reads afterwards.
   */
  private final Properties providerproperties;
  /**
   * Null until setSessionConnector runs, and null again after closeSession. A model created while
   * this is null is constructed with null and only gets a connector from a later
   * setSessionConnector call.
   */
  private SessionConnector sc = null;
  /**
   * The -1 default is replaced at once by the constructor argument. setOrgOuterNr changes it later
   * and pushes the new value to each existing model.
   */
  private int orgouternr = -1;
  /**
   * Written only by the constructor. It is passed to every capability, right and price-engine
   * lookup below.
   */
  private int orgnr = -1;

  /**
   * Source of the DATASETCHANGED notifications. Its only listener is the one registered in the
   * constructor. Events reach it solely through firePropertyChangeEvent and keep the source the
   * caller put into them, which is what the listener inspects.
   */
  private final PropertyChangeSupport pcsup;
  /**
   * Read only when the PRICERULEIDX slot is first filled. The values 200 and 500 select
   * PriceRuleDataModel; any other value, including this default of 100, selects
   * EdwardPriceRuleDataModel. Changing it afterwards does not replace a model that already exists.
   */
  private int priceengine = 100;
  /**
   * Number of holders registered through incReferenceCounter and not yet released. When it returns
   * to zero while closesession is true, closeSession runs.
   */
  private int referencecounter = 0;
  /**
   * Only decides what happens when the counter reaches zero. Setting it back to false does not
   * undo a close that has already run.
   */
  private boolean closesession = false;
  /**
   * Plain flag kept for callers. Apart from its getter, nothing in this class reads it.
   */
  private boolean categoriesavailable = false;
  /**
   * Shared lookup services that this factory never replaces. Lookups go through them with this
   * factory's orgnr, except isGlobalAdmin, which passes no number.
   */
  private final OrgCapabilities orgcaps;
  private final RightHandler righthandler;

  /**
   * Creates a new DataModelFactory.
   *
   * @param orgnr
   * @param orgcaps
   * @param righthandler
   * @param providerproperties
   * @param orgouternr
   */
  public DataModelFactory(final int orgnr, OrgCapabilities orgcaps, RightHandler righthandler, Properties providerproperties, final int orgouternr) {
    this.orgnr = orgnr;
    this.orgcaps = orgcaps;
    this.righthandler = righthandler;
    this.providerproperties = providerproperties;
    this.orgouternr = orgouternr;

    // Created before the listener is added so the lambda below can be registered on it. The
    // factory itself is the default bean source, but the listener ignores any event whose source
    // is not a data model.
    this.pcsup = new PropertyChangeSupport(this);

    // register listener to get informed when the dataset in a datamodel
    // changes. because some datamodels depend on each other it is necessary
    // to unload the dependent models because that models had (mostly
    // internal stored) values that are been changed by the update
    // unload the model so lazy loading can be done.

    this.pcsup.addPropertyChangeListener("DATASETCHANGED",
                                         (PropertyChangeEvent evt) -> {
                                           // Events fired with a non-model source, such as the
                                           // factory, stop here and flag nothing.
                                           Object source = evt.getSource();
                                           if (!(source instanceof GenericDataModel)) {
                                             return;
                                           }

                                           // Finds the source among the slots with equals and
                                           // takes the index of the first match. A model not held
                                           // by this factory gives -1, which matches no case. The
                                           // AUGMENTEDBOOKEEIDX slot has no case either.
                                           int srcidx = Arrays.asList(datamodels).indexOf(source);
                                           // Only the models listed under the reporting slot are
                                           // flagged. For example, a change in the city model
                                           // (slot 5) flags the district and place models, while a
                                           // change in the place model (slot 7) flags
                                           // bookee-to-place and subscription. Slots not listed
                                           // here cause no flagging at all.
                                           switch (srcidx) {
                                             // Only the plain bookee model is flagged. The models
                                             // the bookee case would flag stay loaded, because
                                             // flagging does not run that case.
                                             case BKGROUPIDX:
                                               unloadDataModel(BOOKEEIDX);
                                               break;

                                             case BKTYPEIDX:
                                               // Bookee products and bookees both depend on type
                                               // data, so both are flagged. Real bookees are
                                               // flagged only in the product case below.
                                               unloadDataModel(BKPRODUCIDX,
                                                               BOOKEEIDX);
                                               break;

                                             // A product change reaches both the bookee and the
                                             // real bookee model.
                                             case BKPRODUCIDX:
                                               unloadDataModel(BOOKEEIDX, REALBOOKEEIDX);
                                               break;

                                             case BOOKEEIDX:
                                               // Everything this switch keys to bookees is flagged:
                                               // place assignments, additional-property assignments
                                               // and subscriptions.
                                               unloadDataModel(BKTOPLCIDX,
                                                               BKTOATTRIBIDX,
                                                               SUBSCRPTIDX);
                                               break;

                                             // Only the real-bookee additional-property model is
                                             // flagged; the real-bookee-to-bookee model is left
                                             // loaded.
                                             case REALBOOKEEIDX:
                                               unloadDataModel(RBTOATTRIBIDX);
                                               break;

                                             // Places are flagged here directly, not only through
                                             // the district case. That case runs only when the
                                             // district model itself reports a change.
                                             case CITYIDX:
                                               unloadDataModel(DISTRICTIDX,
                                                               PLACEIDX);
                                               break;

                                             // Districts flag only places. Bookee-to-place and
                                             // subscription are flagged only when the place model
                                             // itself reports a change.
                                             case DISTRICTIDX:
                                               unloadDataModel(PLACEIDX);
                                               break;

                                             // The braces form a block for this case only; the
                                             // break after it still ends the switch.
                                             case PLACEIDX: {
                                               unloadDataModel(BKTOPLCIDX, SUBSCRPTIDX);
                                             }
                                             break;
                                           }

                                         });

  }

  /**
   * Flags each given slot as not loaded instead of discarding the model, so callers holding the
   * model keep the same object. Slots that are still null are skipped because there is nothing to
   * flag. Indices are used unchecked and must lie inside the array.
   */
  private void unloadDataModel(int... modelidxs) {
    for (int idx : modelidxs) {
      if (this.datamodels[idx] != null) {
        this.datamodels[idx].setLoaded(false);
      }
    }
  }

  /**
   * Sets the price engine to use.
   *
   * @param priceengine
   */
  public void setPriceEngine(final int priceengine) {
    // Takes effect only if called before the first getPriceRuleDataModel call, because that getter
    // reads the value once when it builds the model.
    this.priceengine = priceengine;
  }

  /**
   * Returns the price engine to use.
   *
   * @return
   */
  public int getPriceEngine() {
    return this.priceengine;
  }

  /**
   * Returns the organisational unit number belonging to this datamodelfactory.
   *
   * @return
   */
  public int getOrgNr() {
    return this.orgnr;
  }

  /**
   * Ask the capabilities of the provider belonging to this dmf.
   *
   * @param definedCapabilty a capability as defined in
   * {@link de.wellenex.ebus.util.OrgCapabilities}
   * @return true if the provider has the capability.
   */
  public boolean hasCap(int definedCapabilty) {
    // Capabilities are looked up for this factory's orgnr, so one OrgCapabilities object can
    // answer for several factories.
    return this.orgcaps.hasCap(this.orgnr, definedCapabilty);
  }

  /**
   * Returns the ProviderInformation supplied with OrgCapabilities.
   *
   * @return
   */
  public ProviderInformation getProviderInformation() {
    // orgnr should always be ok
    return this.orgcaps.getProviderInformation(this.orgnr).orElseThrow(() -> new ArrayIndexOutOfBoundsException());
  }

  /**
   * Ask for a specific right of the client.
   *
   * @param right the right to check
   * @return true if the role the client has contains the asked right.
   */
  public boolean hasRight(RightSingle right) {
    // Delegates with this factory's orgnr, unlike isGlobalAdmin below.
    return this.righthandler.hasRight(this.orgnr, right);
  }

  /**
   * Returns if the client has global admin rights.
   *
   * @return true if the righthandler has global admin rights
   */
  public boolean isGlobalAdmin() {
    // Answered by the RightHandler alone, without any organisation number.
    return this.righthandler.isGlobalAdmin();
  }

  /**
   * Returns if the provider has pricing engine support to calculate prices.
   *
   * @return
   */
  public boolean hasPricingEngine() {
    // Asks OrgCapabilities directly. It is independent of the value set through setPriceEngine,
    // which only chooses the price-rule model class.
    return this.orgcaps.hasPriceEngine(this.orgnr);
  }

  /**
   * Returns the provider properties.
   *
   * @param key
   * @param default_
   * @return
   */
  public String getProviderProperty(final String key, final String default_) {
    // Returns default_ when the key is absent from the properties and from their defaults, as
    // Properties.getProperty does.
    return this.providerproperties.getProperty(key, default_);
  }

  /**
   * Returns the provider properties.
   *
   * @param key
   * @return
   */
  public String getProviderProperty(final String key) {
    // Returns null when the key is absent from the properties and from their defaults.
    return this.providerproperties.getProperty(key);
  }

  /**
   * Returns all provider properties.
   *
   * @return
   */
  public Properties getProviderProperties() {
    return this.providerproperties;
  }

  /**
   * Sets whether the session belonging to this dmf is closed as soon as no
   * object references this dmf anymore. If there are no references right now,
   * the session is closed immediately.
   *
   * @param newvalue
   */
  public void setCloseSession(final boolean newvalue) {
    // Example: with two holders registered, setCloseSession(true) only stores the flag, and the
    // session closes on the second decReferenceCounter call. With no holders registered it closes
    // now.
    this.closesession = newvalue;
    if (this.referencecounter == 0 && this.closesession) {
      closeSession();
    }
  }

  /**
   * Returns whether the session is closed as soon as no object references this
   * dmf anymore.
   *
   * @return
   * @see #setCloseSession(boolean)
   */
  public boolean isCloseSession() {
    return this.closesession;
  }

  /**
   * Indicates that a listenerlike object has a reference to this dmf.
   */
  public void incReferenceCounter() {
    // Each call must be matched by one decReferenceCounter call. Otherwise the counter never
    // returns to zero and this mechanism never closes the session.
    this.referencecounter++;

  }

  /**
   * Indicates that an object that has been referencing this datamodelfactory
   * does not do that anymore.
   */
  public void decReferenceCounter() {
    this.referencecounter--;

    // Checked after the decrement, so the close happens on the call that takes the counter from 1
    // to 0. If closesession is false at that moment nothing happens until setCloseSession(true) is
    // called.
    if (this.referencecounter == 0 && this.closesession) {
      closeSession();
    }
  }

  /**
   * May kill the session if the old session still exists.
   */
  private void closeSession() {
    // Closing must run on the async dispatch thread. A call from any other thread re-posts this
    // method there and returns at once, so callers cannot assume the session is closed when their
    // call returns.
    if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
      AsyncEventDispatcher.invokeLater(this::closeSession);
      return;
    }

    if (this.sc != null) {
      // Sends request code 85 over the current connector and ignores the reply. With no connector,
      // nothing is sent.
      this.sc.queryNE(85);
    }

    // Only the factory's reference is dropped. Models keep the connector they were last given, and
    // models created from now on get null until setSessionConnector runs again.
    this.sc = null;

  }

  /**
   * Returns the input/output model for the addprop types.
   *
   * @return
   *
   * @see AddPropTypeDataModel
   */
  public AddPropTypeDataModel getAddPropTypeDataModel() {
    // Same lazy pattern as every getter here: the first call builds the model with the current
    // connector and stores it in its slot, and later calls return that stored object. Unlike the
    // two-argument variant, this does not initialise categories.
    if (this.datamodels[ADDPROPTYPEIDX] == null) {
      AddPropTypeDataModel apdm_
              = new AddPropTypeDataModel(this.sc);
      this.datamodels[ADDPROPTYPEIDX] = apdm_;
    }

    // The cast cannot fail: every write to this slot, including setAddPropTypeModel, stores an
    // AddPropTypeDataModel. The same holds for every other getter, since each of those slots is
    // written only by its own getter.
    return (AddPropTypeDataModel) this.datamodels[ADDPROPTYPEIDX];
  }

  /**
   * False until the two-argument getter has built its model once. It is never reset, so that
   * getter rebuilds the model only on its first call.
   */
  private boolean succeed = false;

  public AddPropTypeDataModel getAddPropTypeDataModel(boolean mandatoryCategoryAvailable, boolean optionalCategoryAvailable) {
    // The first call replaces any model already made by the no-argument getter or by
    // setAddPropTypeModel, because succeed is still false. After that the slot is rebuilt only if
    // it is null, and no method here writes null into it.
    if (this.datamodels[ADDPROPTYPEIDX] == null || !this.succeed) {
      // The two flags are used only for this build. Later calls with different flags still return
      // the model built here.
      this.datamodels[ADDPROPTYPEIDX] = new AddPropTypeDataModel(this.sc, mandatoryCategoryAvailable, optionalCategoryAvailable);
      this.succeed = true;
      // also initialize the categories
      ((AddPropTypeDataModel) this.datamodels[ADDPROPTYPEIDX]).initializeCategories(this);
    }

    return (AddPropTypeDataModel) this.datamodels[ADDPROPTYPEIDX];
  }

  /**
   * Returns the input/output model for the assignment of a price group to
   * bookees.
   *
   * @return
   *
   * @see BookeeToPriceGroupDataModel
   */
  public BookeeToPriceGroupDataModel getBookeeToPriceGroupDataModel() {
    // Receives this factory as well as the connector, as every model below does. Only the add-prop
    // type model is built without the factory.
    if (this.datamodels[BKTOBKPGIDX] == null) {
      BookeeToPriceGroupDataModel bktodmp
              = new BookeeToPriceGroupDataModel(this.sc, this);
      this.datamodels[BKTOBKPGIDX] = bktodmp;
    }

    return (BookeeToPriceGroupDataModel) this.datamodels[BKTOBKPGIDX];
  }

  /**
   * Returns the input/output model for the pricerules.
   *
   * @return
   *
   * @see PriceRuleDataModel
   */
  public PriceRuleDataModel getPriceRuleDataModel() {
    // The model class is chosen only at creation time, from the priceengine value at that moment.
    if (this.datamodels[PRICERULEIDX] == null) {
      PriceRuleDataModel prdm;
      // Example: after setPriceEngine(500), the first call builds a PriceRuleDataModel; with the
      // default 100 it builds an EdwardPriceRuleDataModel. Either way the local is typed as
      // PriceRuleDataModel, so the cast on return holds.
      if (this.priceengine == 200 || this.priceengine == 500) {
        prdm = new PriceRuleDataModel(this.sc, this);
      } else {
        prdm = new EdwardPriceRuleDataModel(this.sc, this);
      }
      this.datamodels[PRICERULEIDX] = prdm;
    }

    return (PriceRuleDataModel) this.datamodels[PRICERULEIDX];
  }

  /**
   * Returns the input/output model for the assignment of pricerules to Groups.
   *
   * @return
   *
   * @see PriceRuleToGroupDataModel
   */
  public PriceRuleToGroupDataModel getPriceRuleToGroupDataModel() {
    // The listener has no case for this slot, so its dataset changes flag no other model.
    if (this.datamodels[PRICERULETOGROUPIDX] == null) {
      PriceRuleToGroupDataModel finalv_
              = new PriceRuleToGroupDataModel(this.sc, this);
      this.datamodels[PRICERULETOGROUPIDX] = finalv_;
    }

    return (PriceRuleToGroupDataModel) this.datamodels[PRICERULETOGROUPIDX];
  }

  /**
   * Returns the input/output model for the subscription pricing.
   *
   * @return
   *
   * @see SubscriptionDataModel
   */
  public SubscriptionDataModel getSubscriptionDataModel() {
    // The listener flags this model as not loaded whenever the bookee model or the place model
    // reports a dataset change.
    if (this.datamodels[SUBSCRPTIDX] == null) {
      SubscriptionDataModel sdm_
              = new SubscriptionDataModel(this.sc, this);
      this.datamodels[SUBSCRPTIDX] = sdm_;
    }

    return (SubscriptionDataModel) this.datamodels[SUBSCRPTIDX];
  }

  /**
   * Returns the input/output/model for the assignment of a pricegroup to a
   * member
   *
   * @return
   *
   * @see MemberToPriceGroupDataModel
   */
  public MemberToPriceGroupDataModel getMemberToPriceGroupDataModel() {
    // None of the member-related slots appear in the dataset listener. Changes in member data
    // therefore never flag this model, and its own changes flag nothing.
    if (this.datamodels[MEMBERTOPRICEGROUPIDX] == null) {
      MemberToPriceGroupDataModel membertopricegroupdatamodel
              = new MemberToPriceGroupDataModel(this.sc, this);
      this.datamodels[MEMBERTOPRICEGROUPIDX]
              = membertopricegroupdatamodel;
    }

    return (MemberToPriceGroupDataModel) this.datamodels[MEMBERTOPRICEGROUPIDX];
  }

  /**
   * Returns the input/output model for the pricegroup for members.
   *
   * @return
   *
   * @see MemberPriceGroupDataModel
   */
  public MemberPriceGroupDataModel getMemberPriceGroupDataModel() {
    if (this.datamodels[MEMBERPRICEGROUPIDX] == null) {
      MemberPriceGroupDataModel mpgdm
              = new MemberPriceGroupDataModel(this.sc, this);
      this.datamodels[MEMBERPRICEGROUPIDX] = mpgdm;
    }

    return (MemberPriceGroupDataModel) this.datamodels[MEMBERPRICEGROUPIDX];
  }

  /**
   * Returns the input/output model for the pricegroup for bookees.
   *
   * @return
   *
   * @see BookeePriceGroupDataModel
   */
  public BookeePriceGroupDataModel getBookeePriceGroupDataModel() {
    if (this.datamodels[BOOKEEPRICEGROUPIDX] == null) {
      BookeePriceGroupDataModel bpgdm
              = new BookeePriceGroupDataModel(this.sc, this);
      this.datamodels[BOOKEEPRICEGROUPIDX] = bpgdm;
    }

    return (BookeePriceGroupDataModel) this.datamodels[BOOKEEPRICEGROUPIDX];
  }

  /**
   * Returns the input/output model for the bookeegroups.
   *
   * @return
   *
   * @see BookeeGroupDataModel
   */
  public BookeeGroupDataModel getBookeeGroupDataModel() {
    // A dataset change reported by this model flags the plain bookee model as not loaded. The
    // augmented bookee model is left as it is.
    if (this.datamodels[BKGROUPIDX] == null) {
      BookeeGroupDataModel bgdm = new BookeeGroupDataModel(this.sc, this);
      this.datamodels[BKGROUPIDX] = bgdm;
    }

    return (BookeeGroupDataModel) this.datamodels[BKGROUPIDX];
  }

  /**
   * Returns the input/output model for the bookeetype.
   *
   * @return
   *
   * @see BookeeTypeDataModel
   */
  public BookeeTypeDataModel getBookeeTypeDataModel() {
    // Changes reported here flag both the product model and the bookee model.
    if (this.datamodels[BKTYPEIDX] == null) {
      BookeeTypeDataModel btdm = new BookeeTypeDataModel(this.sc, this);
      this.datamodels[BKTYPEIDX] = btdm;
    }

    return (BookeeTypeDataModel) this.datamodels[BKTYPEIDX];
  }

  /**
   * Returns the input/output model for the bookeeproduct.
   *
   * @return
   *
   * @see BookeeProductDataModel
   */
  public BookeeProductDataModel getBookeeProductDataModel() {
    // Changes reported here flag both the bookee model and the real bookee model.
    if (this.datamodels[BKPRODUCIDX] == null) {
      BookeeProductDataModel bpdm
              = new BookeeProductDataModel(this.sc, this);
      this.datamodels[BKPRODUCIDX] = bpdm;
    }

    return (BookeeProductDataModel) this.datamodels[BKPRODUCIDX];
  }

  /**
   * Returns the input/output model for the bookees.
   *
   * @return
   *
   * @see BookeeDataModel
   */
  public BookeeDataModel getBookeeDataModel() {
    // Built with the flag set to false. Changes reported by this instance flag place assignments,
    // additional-property assignments and subscriptions. It is itself flagged when the group, type
    // or product model changes.
    if (this.datamodels[BOOKEEIDX] == null) {
      BookeeDataModel bdm = new BookeeDataModel(this.sc, this, false);
      this.datamodels[BOOKEEIDX] = bdm;
    }

    return (BookeeDataModel) this.datamodels[BOOKEEIDX];
  }
  
  /**
   * A separate instance, built with the flag set to true and kept in its own slot. It neither
   * triggers nor receives the flagging that the plain bookee model does.
   */
  public BookeeDataModel getAugmentedBookeeDataModel() {
    if (this.datamodels[AUGMENTEDBOOKEEIDX] == null) {
      BookeeDataModel bdm = new BookeeDataModel(this.sc, this, true);
      this.datamodels[AUGMENTEDBOOKEEIDX] = bdm;
    }

    return (BookeeDataModel) this.datamodels[AUGMENTEDBOOKEEIDX];
  }

  /**
   * Returns the input/output model for the realbookees.
   *
   * @return
   *
   * @see RealBookeeDataModel
   */
  public RealBookeeDataModel getRealBookeeDataModel() {
    // Flagged when the product model changes. Its own changes flag the real-bookee
    // additional-property model.
    if (this.datamodels[REALBOOKEEIDX] == null) {
      RealBookeeDataModel rbdm = new RealBookeeDataModel(this.sc, this);
      this.datamodels[REALBOOKEEIDX] = rbdm;
    }

    return (RealBookeeDataModel) this.datamodels[REALBOOKEEIDX];
  }

  /**
   * Returns the input/output model for the realbookees to bookees.
   *
   * @return
   *
   * @see RealBookeeToBookeeDataModel
   */
  public RealBookeeToBookeeDataModel getRealBookeeToBookeeDataModel() {
    // The listener has no case for this slot and never flags it, so it stays loaded when the
    // bookee or real bookee model changes.
    if (this.datamodels[REALTOBKIDX] == null) {
      RealBookeeToBookeeDataModel rbtbdm
              = new RealBookeeToBookeeDataModel(this.sc, this);
      this.datamodels[REALTOBKIDX] = rbtbdm;
    }

    return (RealBookeeToBookeeDataModel) this.datamodels[REALTOBKIDX];
  }

  /**
   * Returns the input/output model for the additional properties of bookees.
   *
   * @return
   *
   * @see BookeeToAttribDataModel
   */
  public BookeeToAttribDataModel getBookeeToAttribDataModel() {
    // Flagged as not loaded whenever the plain bookee model reports a dataset change.
    if (this.datamodels[BKTOATTRIBIDX] == null) {
      BookeeToAttribDataModel bkadp
              = new BookeeToAttribDataModel(this.sc, this);
      this.datamodels[BKTOATTRIBIDX] = bkadp;
    }

    return (BookeeToAttribDataModel) this.datamodels[BKTOATTRIBIDX];
  }

  /**
   * Returns the input/output model for the additional properties of a
   * realbookee.
   *
   * @return
   *
   * @see RealBookeeToAttribDataModel
   */
  public RealBookeeToAttribDataModel getRealBookeeToAttribDataModel() {
    // Flagged as not loaded whenever the real bookee model reports a dataset change.
    if (this.datamodels[RBTOATTRIBIDX] == null) {
      RealBookeeToAttribDataModel rbadp
              = new RealBookeeToAttribDataModel(this.sc, this);
      this.datamodels[RBTOATTRIBIDX] = rbadp;
    }

    return
            (RealBookeeToAttribDataModel) this.datamodels[RBTOATTRIBIDX];
  }

  /**
   * Uses the same create-once pattern. The listener has no case for this slot, so bookee changes
   * do not flag it.
   */
  public BookeeToFuelTypeDataModel getBookeeToFuelTypeDataModel() {
    if (this.datamodels[BKTOFUELTYPEIDX] == null) {
      final BookeeToFuelTypeDataModel bkfueldp =
              new BookeeToFuelTypeDataModel(this.sc, this);
      this.datamodels[BKTOFUELTYPEIDX] = bkfueldp;
    }

    return (BookeeToFuelTypeDataModel) this.datamodels[BKTOFUELTYPEIDX];
  }

  public RealBookeeToFuelTypeDataModel getRealBookeeToFuelTypeDataModel() {
    if (this.datamodels[RBKTOFUELTYPEIDX] == null) {
      final RealBookeeToFuelTypeDataModel rbfueldp =
              new RealBookeeToFuelTypeDataModel(this.sc, this);
      this.datamodels[RBKTOFUELTYPEIDX] = rbfueldp;
    }

    return (RealBookeeToFuelTypeDataModel) this.datamodels[RBKTOFUELTYPEIDX];
  }
  
  
  /**
   * Returns the input/output model for city.
   *
   * @return
   *
   * @see CityDataModel
   */
  public CityDataModel getCityDataModel() {
    // Head of the location chain: changes reported here flag both the district model and the place
    // model.
    if (this.datamodels[CITYIDX] == null) {
      CityDataModel cdm = new CityDataModel(this.sc, this);
      this.datamodels[CITYIDX] = cdm;
    }

    return (CityDataModel) this.datamodels[CITYIDX];
  }

  /**
   * Returns the input/output model for district.
   *
   * @return
   *
   * @see DistrictDataModel
   */
  public DistrictDataModel getDistrictDataModel() {
    // Flagged by city changes. Its own changes flag the place model.
    if (this.datamodels[DISTRICTIDX] == null) {
      DistrictDataModel ddm = new DistrictDataModel(this.sc, this);
      this.datamodels[DISTRICTIDX] = ddm;
    }

    return (DistrictDataModel) this.datamodels[DISTRICTIDX];
  }

  /**
   * Returns the input/output model for places.
   *
   * @return
   *
   * @see PlaceDataModel
   */
  public PlaceDataModel getPlaceDataModel() {
    // Flagged by city and district changes. Its own changes flag bookee-to-place and subscription.
    if (this.datamodels[PLACEIDX] == null) {
      PlaceDataModel pdm = new PlaceDataModel(this.sc, this);
      this.datamodels[PLACEIDX] = pdm;
    }

    return (PlaceDataModel) this.datamodels[PLACEIDX];
  }

  /**
   * Returns the input/output model for assignment of bookees to places.
   *
   * @return
   *
   * @see BookeeToPlaceDataModel
   */
  public BookeeToPlaceDataModel getBookeeToPlaceDataModel() {
    // Flagged when either the bookee model or the place model reports a dataset change.
    if (this.datamodels[BKTOPLCIDX] == null) {
      BookeeToPlaceDataModel bkdmtp
              = new BookeeToPlaceDataModel(this.sc, this);
      this.datamodels[BKTOPLCIDX] = bkdmtp;
    }

    return (BookeeToPlaceDataModel) this.datamodels[BKTOPLCIDX];
  }

  /**
   * Returns the category input/output model.
   *
   * @return
   *
   * @see CategoryDataModel
   */
  public CategoryDataModel getCategoryDataModel() {
    // getCategoriesForModel reads its rows through this getter, so calling that method creates the
    // model if needed.
    if (this.datamodels[CATEGORYIDX] == null) {
      CategoryDataModel cdm = new CategoryDataModel(this.sc, this);
      this.datamodels[CATEGORYIDX] = cdm;
    }

    return (CategoryDataModel) this.datamodels[CATEGORYIDX];
  }

  /**
   * Returns the categoryvalue input/output model.
   *
   * @return
   *
   * @see CatvalueDataModel
   */
  public CatvalueDataModel getCatvalueDataModel() {
    if (this.datamodels[CATVALUEIDX] == null) {
      CatvalueDataModel cvdm = new CatvalueDataModel(this.sc, this);
      this.datamodels[CATVALUEIDX] = cvdm;
    }

    return (CatvalueDataModel) this.datamodels[CATVALUEIDX];
  }

  /**
   * Returns the input/output model for assignments of categoryvalues to
   * categories.
   *
   * @return
   *
   * @see CategoryToCatvalueDataModel
   */
  public CategoryToCatvalueDataModel getCategoryToCatvalueDataModel() {
    if (this.datamodels[CATEGORYTOCATVALUEIDX] == null) {
      CategoryToCatvalueDataModel ctcvdm
              = new CategoryToCatvalueDataModel(this.sc, this);
      this.datamodels[CATEGORYTOCATVALUEIDX] = ctcvdm;
    }

    return (CategoryToCatvalueDataModel) this.datamodels[CATEGORYTOCATVALUEIDX];
  }

  /**
   * Returns the input/output model for assignments of members to bookeegroups.
   *
   * @return
   *
   * @see MemberToBookeeGroupDataModel
   */
  public MemberToBookeeGroupDataModel getMemberToBookeeGroupDataModel() {
    if (this.datamodels[MEMBERTOBOOKEEGROUPIDX] == null) {
      MemberToBookeeGroupDataModel mtbgdm
              = new MemberToBookeeGroupDataModel(this.sc, this);
      this.datamodels[MEMBERTOBOOKEEGROUPIDX] = mtbgdm;
    }

    return (MemberToBookeeGroupDataModel) this.datamodels[MEMBERTOBOOKEEGROUPIDX];
  }

  /**
   * Returns the input/output model for the taskqueue.
   *
   * @return
   *
   * @see TaskQueueDataModel
   */
  public TaskQueueDataModel getTaskQueueDataModel() {
    if (this.datamodels[TASKQUEUEIDX] == null) {
      TaskQueueDataModel tqdm = new TaskQueueDataModel(this.sc, this);
      this.datamodels[TASKQUEUEIDX] = tqdm;
    }

    return (TaskQueueDataModel) this.datamodels[TASKQUEUEIDX];
  }

  /**
   * Returns the input/output model for the dynamic config dialog.
   *
   * @return
   *
   * @see DialogConfigDataModel
   */
  public DialogConfigDataModel getDialogConfigDataModel() {
    // Kept apart from the dialogconfigurations cache: ensureDialogConfigurationAvailability stores
    // fetched configurations only in that map, never in this model.
    if (this.datamodels[DIALOGCONFIGIDX] == null) {
      DialogConfigDataModel dcdm
              = new DialogConfigDataModel(this.sc, this);
      this.datamodels[DIALOGCONFIGIDX] = dcdm;
    }

    return (DialogConfigDataModel) this.datamodels[DIALOGCONFIGIDX];
  }

  /**
   * Returns the input/output model for the dynamic config tabs.
   *
   * @return
   *
   * @see ConfigTabDataModel
   */
  public ConfigTabDataModel getConfigTabDataModel() {
    if (this.datamodels[CONFIGTABIDX] == null) {
      ConfigTabDataModel ctdm
              = new ConfigTabDataModel(this.sc, this);
      this.datamodels[CONFIGTABIDX] = ctdm;
    }

    return (ConfigTabDataModel) this.datamodels[CONFIGTABIDX];
  }

  /**
   * Returns the input/output model for the dynamic config elements.
   *
   * @return
   *
   * @see ConfigElementDataModel
   */
  public ConfigElementDataModel getConfigElementDataModel() {
    if (this.datamodels[CONFIGELEMENTIDX] == null) {
      ConfigElementDataModel cedm
              = new ConfigElementDataModel(this.sc, this);
      this.datamodels[CONFIGELEMENTIDX] = cedm;
    }

    return (ConfigElementDataModel) this.datamodels[CONFIGELEMENTIDX];
  }

  /**
   * Returns the inout/output model for the members.
   *
   * @return
   *
   * @see MemberDataModel
   */
  public MemberDataModel getMemberDataModel() {
    if (this.datamodels[MEMBERIDX] == null) {
      MemberDataModel mdm = new MemberDataModel(this.sc, this);
      this.datamodels[MEMBERIDX] = mdm;
    }

    return (MemberDataModel) this.datamodels[MEMBERIDX];
  }

  /**
   * Returns the input/output model for the costtypes.
   *
   * @return
   */
  public CosttypeDataModel getCosttypeDataModel() {
    if (this.datamodels[COSTTYPEIDX] == null) {
      CosttypeDataModel ctdm = new CosttypeDataModel(this.sc, this);
      this.datamodels[COSTTYPEIDX] = ctdm;
    }

    return (CosttypeDataModel) this.datamodels[COSTTYPEIDX];
  }

  /**
   * Returns the input/output model for the explicit billing records.
   *
   * @return
   */
  public ExplicitBillingDataModel getExplicitBillingDataModel() {
    // Unlike the other models, this one also receives a constant of its own class as a third
    // constructor argument.
    if (this.datamodels[EXPLICITBILLINGDATAIDX] == null) {
      ExplicitBillingDataModel ebdm
              = new ExplicitBillingDataModel(
                      this.sc, this,
                      ExplicitBillingDataModel.DATAMODELFACTORY);
      this.datamodels[EXPLICITBILLINGDATAIDX] = ebdm;
    }

    return (ExplicitBillingDataModel) this.datamodels[EXPLICITBILLINGDATAIDX];
  }

  /**
   * Returns the input/output model for the assignment of a specific fixcostrule
   * to a tcap.
   *
   * @return
   */
  public MemberTcapToFixcostRuleDataModel getMemberTcapToFixCostRuleDataModel() {
    if (this.datamodels[MEMBERTCAPTOFIXCOSTRULEIDX] == null) {
      MemberTcapToFixcostRuleDataModel temp
              = new MemberTcapToFixcostRuleDataModel(this.sc, this);
      this.datamodels[MEMBERTCAPTOFIXCOSTRULEIDX] = temp;
    }

    return (MemberTcapToFixcostRuleDataModel) this.datamodels[MEMBERTCAPTOFIXCOSTRULEIDX];
  }

  /**
   * Returns the input/output model for the fixcostrules.
   *
   * @return
   */
  public FixcostRuleDataModel getFixcostRuleDataModel() {
    if (this.datamodels[FIXCOSTRULEIDX] == null) {
      FixcostRuleDataModel temp = new FixcostRuleDataModel(this.sc, this);
      this.datamodels[FIXCOSTRULEIDX] = temp;
    }

    return (FixcostRuleDataModel) this.datamodels[FIXCOSTRULEIDX];
  }

  /**
   * Returns the input/output model for the fixcostrulevalues.
   *
   * @return
   */
  public FixcostRuleValueDataModel getFixcostRuleValueDataModel() {
    if (this.datamodels[FIXCOSTRULEVALUEIDX] == null) {
      FixcostRuleValueDataModel temp = new FixcostRuleValueDataModel(this.sc, this);
      this.datamodels[FIXCOSTRULEVALUEIDX] = temp;
    }

    return (FixcostRuleValueDataModel) this.datamodels[FIXCOSTRULEVALUEIDX];
  }

  /**
   * Returns the input/output model for the fixcostbillingitems.
   *
   * @return
   */
  public FixCostBillingItemDataModel getFixCostBillingItemDataModel() {
    if (this.datamodels[FIXCOSTBILLINGITEMIDX] == null) {
      FixCostBillingItemDataModel temp
              = new FixCostBillingItemDataModel(this.sc, this);
      this.datamodels[FIXCOSTBILLINGITEMIDX] = temp;
    }

    return (FixCostBillingItemDataModel) this.datamodels[FIXCOSTBILLINGITEMIDX];
  }

  /**
   * Returns the input/output model for the odometervalues of the bookees.
   *
   * @return
   */
  public BookeeOdometerDataModel getBookeeOdometerDataModel() {
    if (this.datamodels[BOOKEEODOMETER] == null) {
      BookeeOdometerDataModel temp
              = new BookeeOdometerDataModel(this.sc, this);
      this.datamodels[BOOKEEODOMETER] = temp;
    }

    return (BookeeOdometerDataModel) this.datamodels[BOOKEEODOMETER];
  }

  /**
   * Returns the input/output model for the odometervalues of the realbookees.
   *
   * @return
   */
  public RealBookeeOdometerDataModel getRealBookeeOdometerDataModel() {
    if (this.datamodels[REALBOOKEEODOMETER] == null) {
      RealBookeeOdometerDataModel temp
              = new RealBookeeOdometerDataModel(this.sc, this);
      this.datamodels[REALBOOKEEODOMETER] = temp;
    }

    return (RealBookeeOdometerDataModel) this.datamodels[REALBOOKEEODOMETER];
  }

  /**
   * Returns the input/output model for vat.
   *
   * @return
   */
  public VATDataModel getVATDataModel() {
    if (this.datamodels[VAT] == null) {
      VATDataModel temp = new VATDataModel(this.sc, this);
      this.datamodels[VAT] = temp;
    }

    return (VATDataModel) this.datamodels[VAT];
  }

  /**
   * Returns the input/output model for vatvalues.
   *
   * @return
   */
  public VATValueDataModel getVATValueDataModel() {
    if (this.datamodels[VATVALUE] == null) {
      VATValueDataModel temp = new VATValueDataModel(this.sc, this);
      this.datamodels[VATVALUE] = temp;
    }

    return (VATValueDataModel) this.datamodels[VATVALUE];
  }

  /**
   * Returns the input/output model for crossusage orgs to members.
   *
   * @return
   */
  public CrossUsageOrgToMemberDataModel getCrossUsageOrgToMemberDataModel() {
    if (this.datamodels[CROSSUSAGEORGTOMEMBER] == null) {
      CrossUsageOrgToMemberDataModel temp;
      temp = new CrossUsageOrgToMemberDataModel(this.sc, this);
      this.datamodels[CROSSUSAGEORGTOMEMBER] = temp;
    }

    return (CrossUsageOrgToMemberDataModel) this.datamodels[CROSSUSAGEORGTOMEMBER];
  }

  /**
   * Returns the input/output model for the conni computers.
   *
   * @return
   */
  public ConniComputerDataModel getConniComputerDataModel() {
    if (this.datamodels[CONNICOMPUTER] == null) {
      ConniComputerDataModel temp;
      temp = new ConniComputerDataModel(this.sc, this);
      this.datamodels[CONNICOMPUTER] = temp;
    }

    return (ConniComputerDataModel) this.datamodels[CONNICOMPUTER];
  }

  /**
   * Returns the input/output model for the computer to bookee assignments.
   *
   * @return
   */
  public ConniToBookeeDataModel getConniToBookeeDataModel() {
    if (this.datamodels[CONNITOBOOKEE] == null) {
      ConniToBookeeDataModel temp;
      temp = new ConniToBookeeDataModel(this.sc, this);
      this.datamodels[CONNITOBOOKEE] = temp;
    }

    return (ConniToBookeeDataModel) this.datamodels[CONNITOBOOKEE];
  }

  /**
   * Returns the input/output model for the computer to realbookee assignments.
   *
   * @return
   */
  public ConniToRealBookeeDataModel getConniToRealBookeeDataModel() {
    if (this.datamodels[CONNITOREALBOOKEE] == null) {
      ConniToRealBookeeDataModel temp;
      temp = new ConniToRealBookeeDataModel(this.sc, this);
      this.datamodels[CONNITOREALBOOKEE] = temp;
    }

    return (ConniToRealBookeeDataModel) this.datamodels[CONNITOREALBOOKEE];
  }

  /**
   * Returns the input/output model for the filters.
   *
   * @return
   */
  public FilterDataModel getFilterDataModel() {
    // getFilterForModel reads its rows through this getter, so calling that method creates the
    // model if needed.
    if (this.datamodels[FILTERIDX] == null) {
      FilterDataModel temp
              = new FilterDataModel(this.sc, this);
      this.datamodels[FILTERIDX] = temp;
    }

    return (FilterDataModel) this.datamodels[FILTERIDX];
  }

  /**
   * Returns the input/output model for the filter variables.
   *
   * @return
   */
  public FilterVariableDataModel getFilterVariableDataModel() {
    // getFilterVarsAsList reads its rows through this getter, so the model is created on demand
    // there too.
    if (this.datamodels[FILTERVARIABLEIDX] == null) {
      FilterVariableDataModel temp
              = new FilterVariableDataModel(this.sc, this);
      this.datamodels[FILTERVARIABLEIDX] = temp;
    }

    return (FilterVariableDataModel) this.datamodels[FILTERVARIABLEIDX];
  }

  /**
   * Returns the input/output model for the holiday list entries.
   *
   * @return
   */
  public HolidayListDataModel getHolidayListDataModel() {
    if (this.datamodels[HOLIDAYLISTIDX] == null) {
      HolidayListDataModel hdm = new HolidayListDataModel(this.sc, this);
      this.datamodels[HOLIDAYLISTIDX] = hdm;
    }

    return (HolidayListDataModel) this.datamodels[HOLIDAYLISTIDX];
  }

  /**
   * Returns the input/output model for the acount scripts.
   *
   * @return
   */
  public ScriptDataModel getScriptDataModel() {
    if (this.datamodels[SCRIPTIDX] == null) {
      ScriptDataModel temp
              = new ScriptDataModel(this.sc, this);
      this.datamodels[SCRIPTIDX] = temp;
    }

    return (ScriptDataModel) this.datamodels[SCRIPTIDX];
  }

  /**
   * Returns the input/output model for the keys (non tcdaten).
   *
   * @return
   */
  public KeyCardDataModel getKeyCardDataModel() {
    if (this.datamodels[KEYCARDIDX] == null) {
      KeyCardDataModel temp
              = new KeyCardDataModel(this.sc,
                                     this);
      this.datamodels[KEYCARDIDX] = temp;
    }

    return (KeyCardDataModel) this.datamodels[KEYCARDIDX];
  }

  /**
   * Returns the input/output model to assign cards to a member.
   *
   * @return
   */
  public KeyCardToMemberDataModel getKeyCardToMemberDataModel() {
    if (this.datamodels[KEYCARDTOMEMBERIDX] == null) {
      KeyCardToMemberDataModel temp
              = new KeyCardToMemberDataModel(this.sc, this);
      this.datamodels[KEYCARDTOMEMBERIDX] = temp;
    }

    return (KeyCardToMemberDataModel) this.datamodels[KEYCARDTOMEMBERIDX];
  }

  /**
   * Returns the input/output model for the xml objects of a provider.
   */
  public XMLDataModel getXMLDataModel() {
    if (this.datamodels[XMLIDX] == null) {
      XMLDataModel temp = new XMLDataModel(this.sc, this);
      this.datamodels[XMLIDX] = temp;
    }

    return (XMLDataModel) this.datamodels[XMLIDX];
  }

  public BilltypeDataModel getBilltypeDataModel() {
    if (this.datamodels[BILLTYPEIDX] == null) {
      BilltypeDataModel temp = new BilltypeDataModel(this.sc, this);
      this.datamodels[BILLTYPEIDX] = temp;
    }

    return (BilltypeDataModel) this.datamodels[BILLTYPEIDX];
  }

  public CosttypeAccountDataModel getCosttypeAccountDataModel() {
    if (this.datamodels[COSTTYPEACCOUNTIDX] == null) {
      CosttypeAccountDataModel temp = new CosttypeAccountDataModel(this.sc, this);
      this.datamodels[COSTTYPEACCOUNTIDX] = temp;
    }

    return (CosttypeAccountDataModel) this.datamodels[COSTTYPEACCOUNTIDX];
  }

  /**
   * Returns the CISKeyManager DataModel
   *
   * @return
   */
  public CISKeymanagerDataModel getCISKeymanagerDataModel() {
    if (this.datamodels[CISKEYMANAGER] == null) {
      CISKeymanagerDataModel temp = new CISKeymanagerDataModel(this.sc, this);
      this.datamodels[CISKEYMANAGER] = temp;
    }

    return (CISKeymanagerDataModel) this.datamodels[CISKEYMANAGER];
  }

  /**
   * Returns the CISBCKM DataModel
   *
   * @return
   */
  public CISBCKMDataModel getCISBCKMDataModel() {
    if (this.datamodels[CISBCKM] == null) {
      CISBCKMDataModel temp = new CISBCKMDataModel(this.sc, this);
      this.datamodels[CISBCKM] = temp;
    }

    return (CISBCKMDataModel) this.datamodels[CISBCKM];
  }

  /**
   * Returns the CISBCSA DataModel
   *
   * @return
   */
  public CISBCSADataModel getCISBCSADataModel() {
    if (this.datamodels[CISBCSA] == null) {
      CISBCSADataModel temp = new CISBCSADataModel(this.sc, this);
      this.datamodels[CISBCSA] = temp;
    }

    return (CISBCSADataModel) this.datamodels[CISBCSA];
  }

  public CISKeymanagerToPlaceDataModel getCISKeymanagerToPlaceDataModel() {
    if (this.datamodels[CISKEYMANAGERTOPLACE] == null) {
      CISKeymanagerToPlaceDataModel temp
              = new CISKeymanagerToPlaceDataModel(this.sc, this);
      this.datamodels[CISKEYMANAGERTOPLACE] = temp;
    }

    return (CISKeymanagerToPlaceDataModel) this.datamodels[CISKEYMANAGERTOPLACE];
  }

  public CISBCKMToBookeeDataModel getCISBCKMToBookeeDataModel() {
    if (this.datamodels[CISBCKMTOBOOKEE] == null) {
      CISBCKMToBookeeDataModel temp
              = new CISBCKMToBookeeDataModel(this.sc, this);
      this.datamodels[CISBCKMTOBOOKEE] = temp;
    }

    return (CISBCKMToBookeeDataModel) this.datamodels[CISBCKMTOBOOKEE];
  }

  public CISBCKMToRealBookeeDataModel getCISBCKMToRealBookeeDataModel() {
    if (this.datamodels[CISBCKMTOREALBOOKEE] == null) {
      CISBCKMToRealBookeeDataModel temp
              = new CISBCKMToRealBookeeDataModel(this.sc, this);
      this.datamodels[CISBCKMTOREALBOOKEE] = temp;
    }

    return (CISBCKMToRealBookeeDataModel) this.datamodels[CISBCKMTOREALBOOKEE];
  }

  public CISBCSAToBookeeDataModel getCISBCSAToBookeeDataModel() {
    if (this.datamodels[CISBCSATOBOOKEE] == null) {
      CISBCSAToBookeeDataModel temp
              = new CISBCSAToBookeeDataModel(this.sc, this);
      this.datamodels[CISBCSATOBOOKEE] = temp;
    }

    return (CISBCSAToBookeeDataModel) this.datamodels[CISBCSATOBOOKEE];
  }

  public CISBCSAToRealBookeeDataModel getCISBCSAToRealBookeeDataModel() {
    if (this.datamodels[CISBCSATOREALBOOKEE] == null) {
      CISBCSAToRealBookeeDataModel temp
              = new CISBCSAToRealBookeeDataModel(this.sc, this);
      this.datamodels[CISBCSATOREALBOOKEE] = temp;
    }

    return (CISBCSAToRealBookeeDataModel) this.datamodels[CISBCSATOREALBOOKEE];
  }

  public InvoiceBankAccountDataModel getInvoiceBankAccountDataModel() {
    if (this.datamodels[INVOICEBANKACCOUNTIDX] == null) {
      InvoiceBankAccountDataModel temp = new InvoiceBankAccountDataModel(this.sc, this);
      this.datamodels[INVOICEBANKACCOUNTIDX] = temp;
    }

    return (InvoiceBankAccountDataModel) this.datamodels[INVOICEBANKACCOUNTIDX];
  }

  public GasolineCardDataModel getGasolineCardDataModel() {
    if (this.datamodels[GASOLINECARDIDX] == null) {
      GasolineCardDataModel temp = new GasolineCardDataModel(this.sc, this);
      this.datamodels[GASOLINECARDIDX] = temp;
    }

    return (GasolineCardDataModel) this.datamodels[GASOLINECARDIDX];
  }

  public GasolineCardToBookeeDataModel getGasolineCardToBookeeDataModel() {
    if (this.datamodels[GASOLINECARDTOBOOKEEIDX] == null) {
      GasolineCardToBookeeDataModel temp
              = new GasolineCardToBookeeDataModel(this.sc, this);
      this.datamodels[GASOLINECARDTOBOOKEEIDX] = temp;
    }

    return (GasolineCardToBookeeDataModel) this.datamodels[GASOLINECARDTOBOOKEEIDX];
  }

  public GasolineCardToRealBookeeDataModel getGasolineCardToRealBookeeDataModel() {
    if (this.datamodels[GASOLINECARDTOREALBOOKEEIDX] == null) {
      GasolineCardToRealBookeeDataModel temp
              = new GasolineCardToRealBookeeDataModel(this.sc, this);
      this.datamodels[GASOLINECARDTOREALBOOKEEIDX] = temp;
    }

    return (GasolineCardToRealBookeeDataModel) this.datamodels[GASOLINECARDTOREALBOOKEEIDX];
  }

  public FuelTypeDataModel getFuelTypeDataModel() {
    if (this.datamodels[FUELTYPEIDX] == null) {
      FuelTypeDataModel temp = new FuelTypeDataModel(this.sc, this);
      this.datamodels[FUELTYPEIDX] = temp;
    }

    return (FuelTypeDataModel) this.datamodels[FUELTYPEIDX];
  }

  public BookingRemarkPhraseDataModel getBookingRemarkPhraseDataModel() {
    if (this.datamodels[BOOKINGREMARKPHRASEIDX] == null) {
      BookingRemarkPhraseDataModel temp
              = new BookingRemarkPhraseDataModel(this.sc, this);
      this.datamodels[BOOKINGREMARKPHRASEIDX] = temp;
    }

    return (BookingRemarkPhraseDataModel) this.datamodels[BOOKINGREMARKPHRASEIDX];
  }

  public VouchertypeDataModel getVouchertypeDataModel() {
    if (this.datamodels[VOUCHERTYPEIDX] == null) {
      VouchertypeDataModel temp = new VouchertypeDataModel(this.sc, this);
      this.datamodels[VOUCHERTYPEIDX] = temp;
    }

    return (VouchertypeDataModel) this.datamodels[VOUCHERTYPEIDX];
  }

  public VouchertypeToCosttypeDataModel getVouchertypeToCosttypeDataModel() {
    if (this.datamodels[VOUCHERTYPETOCOSTTYPEIDX] == null) {
      VouchertypeToCosttypeDataModel temp
              = new VouchertypeToCosttypeDataModel(this.sc, this);
      this.datamodels[VOUCHERTYPETOCOSTTYPEIDX] = temp;
    }

    return (VouchertypeToCosttypeDataModel) this.datamodels[VOUCHERTYPETOCOSTTYPEIDX];
  }

  public VoucherDataModel getVoucherDataModel() {
    if (this.datamodels[VOUCHERIDX] == null) {
      VoucherDataModel temp = new VoucherDataModel(this.sc, this);
      this.datamodels[VOUCHERIDX] = temp;
    }

    return (VoucherDataModel) this.datamodels[VOUCHERIDX];
  }

  public MemberToBillitemReceiverDataModel getMemberToBillitemReceiverModel() {
    if (this.datamodels[MEMBERTOBILLITEMRECEIVERIDX] == null) {
      MemberToBillitemReceiverDataModel temp
              = new MemberToBillitemReceiverDataModel(this.sc, this);
      this.datamodels[MEMBERTOBILLITEMRECEIVERIDX] = temp;
    }
    return (MemberToBillitemReceiverDataModel) this.datamodels[MEMBERTOBILLITEMRECEIVERIDX];
  }

  public TaskTypeDataModel getTaskTypeDataModel() {
    if (this.datamodels[TASKTYPEIDX] == null) {
      TaskTypeDataModel ttdm = new TaskTypeDataModel(this.sc, this);
      this.datamodels[TASKTYPEIDX] = ttdm;
    }

    return (TaskTypeDataModel) this.datamodels[TASKTYPEIDX];
  }

  public FuelCardProviderDataModel getFuelCardProviderDataModel() {
    if (this.datamodels[FUELCARDPROVIDERIDX] == null) {
      FuelCardProviderDataModel ttdm
              = new FuelCardProviderDataModel(this.sc, this);
      this.datamodels[FUELCARDPROVIDERIDX] = ttdm;
    }

    return (FuelCardProviderDataModel) this.datamodels[FUELCARDPROVIDERIDX];
  }

  public BatteryToBookeeDataModel getBatteryToBookeeDataModel() {
    if (this.datamodels[BATTERYTOBOOKEEIDX] == null) {
      BatteryToBookeeDataModel btbdm
              = new BatteryToBookeeDataModel(this.sc, this);
      this.datamodels[BATTERYTOBOOKEEIDX] = btbdm;
    }

    return (BatteryToBookeeDataModel) this.datamodels[BATTERYTOBOOKEEIDX];
  }

  public BatteryToRealBookeeDataModel getBatteryToRealBookeeDataModel() {
    if (this.datamodels[BATTERYTOREALBOOKEEIDX] == null) {
      BatteryToRealBookeeDataModel btrbdm
              = new BatteryToRealBookeeDataModel(this.sc, this);
      this.datamodels[BATTERYTOREALBOOKEEIDX] = btrbdm;
    }

    return (BatteryToRealBookeeDataModel) this.datamodels[BATTERYTOREALBOOKEEIDX];
  }

  public BatteryDataModel getBatteryDataModel() {
    if (this.datamodels[BATTERYIDX] == null) {
      BatteryDataModel bdm = new BatteryDataModel(this.sc, this);
      this.datamodels[BATTERYIDX] = bdm;
    }

    return (BatteryDataModel) this.datamodels[BATTERYIDX];
  }

  public PolygonDataModel getPolygonDataModel() {
    if (this.datamodels[POLYGON] == null) {
      PolygonDataModel pdm = new PolygonDataModel(this.sc, this);
      this.datamodels[POLYGON] = pdm;
    }

    return (PolygonDataModel) this.datamodels[POLYGON];
  }

  public AreaDataModel getAreaDataModel() {
    if (this.datamodels[AREA] == null) {
      AreaDataModel adm = new AreaDataModel(this.sc, this);
      this.datamodels[AREA] = adm;
    }

    return (AreaDataModel) this.datamodels[AREA];
  }

  public BookeeToAreaDataModel getBookeeToAreaDataModel() {
    if (this.datamodels[BOOKEETOAREA] == null) {
      BookeeToAreaDataModel btad = new BookeeToAreaDataModel(this.sc, this);
      this.datamodels[BOOKEETOAREA] = btad;
    }

    return (BookeeToAreaDataModel) this.datamodels[BOOKEETOAREA];
  }

  public SepaMandateDataModel getSepaMandateDataModel() {
    if (this.datamodels[SEPAMANDATEIDX] == null) {
      SepaMandateDataModel smdm = new SepaMandateDataModel(this.sc, this);
      this.datamodels[SEPAMANDATEIDX] = smdm;
    }
    return (SepaMandateDataModel) this.datamodels[SEPAMANDATEIDX];
  }

  public MemberSepaAccountDataModel getMemberSepaAccountDataModel() {
    if (this.datamodels[MEMBERSEPAACCOUNTIDX] == null) {
      MemberSepaAccountDataModel msadm
              = new MemberSepaAccountDataModel(this.sc, this);
      this.datamodels[MEMBERSEPAACCOUNTIDX] = msadm;
    }
    return (MemberSepaAccountDataModel) this.datamodels[MEMBERSEPAACCOUNTIDX];
  }

  public InvoiceBankAccountSepaAccountDataModel getInvoiceBankAccountSepaAccountDataModel() {
    if (this.datamodels[INVOICEBANKACCOUNTSEPAACCOUNTIDX] == null) {
      InvoiceBankAccountSepaAccountDataModel ibasadm
              = new InvoiceBankAccountSepaAccountDataModel(this.sc, this);
      this.datamodels[INVOICEBANKACCOUNTSEPAACCOUNTIDX] = ibasadm;
    }
    return (InvoiceBankAccountSepaAccountDataModel) this.datamodels[INVOICEBANKACCOUNTSEPAACCOUNTIDX];
  }

  public FleaUnitDataModel getFleaUnitDataModel() {
    if (this.datamodels[FLEAUNITIDX] == null) {
      FleaUnitDataModel fudm = new FleaUnitDataModel(this.sc, this);
      this.datamodels[FLEAUNITIDX] = fudm;
    }
    return (FleaUnitDataModel) this.datamodels[FLEAUNITIDX];
  }

  public FleaUnitToRealBookeeDataModel getFleaUnitToRealBookeeDataModel() {
    if (this.datamodels[FLEAUNITTOREALBOOKEEIDX] == null) {
      FleaUnitToRealBookeeDataModel futrbdm
              = new FleaUnitToRealBookeeDataModel(this.sc, this);
      this.datamodels[FLEAUNITTOREALBOOKEEIDX] = futrbdm;
    }
    return (FleaUnitToRealBookeeDataModel)this.datamodels[FLEAUNITTOREALBOOKEEIDX];
  }
  
  public PromotionCodeDataModel getPromotionCodeDataModel() {
    if (this.datamodels[PROMOTIONCODEIDX] == null) {
      PromotionCodeDataModel pcdm = new PromotionCodeDataModel(this.sc, this);
      this.datamodels[PROMOTIONCODEIDX] = pcdm;
    }
    return (PromotionCodeDataModel) this.datamodels[PROMOTIONCODEIDX];
  }
  
  public YoboxDataModel getYoboxModel() {
    if (this.datamodels[YOBOXIDX] == null) {
      YoboxDataModel ydm = new YoboxDataModel(this.sc, this);
      this.datamodels[YOBOXIDX] = ydm;
    }
    return (YoboxDataModel) this.datamodels[YOBOXIDX];
  }
  
  public YoboxToBookeeDataModel getYoboxToBookeeModel() {
    if (this.datamodels[YOBOXTOBOOKEEIDX] == null) {
      YoboxToBookeeDataModel ydm = new YoboxToBookeeDataModel(this.sc, this);
      this.datamodels[YOBOXTOBOOKEEIDX] = ydm;
    }
    return (YoboxToBookeeDataModel) this.datamodels[YOBOXTOBOOKEEIDX];
  }
  
  public YoboxToPlaceDataModel getYoboxToPlaceModel() {
    if (this.datamodels[YOBOXTOPLACEIDX] == null) {
      YoboxToPlaceDataModel ydm = new YoboxToPlaceDataModel(this.sc, this);
      this.datamodels[YOBOXTOPLACEIDX] = ydm;
    }
    return (YoboxToPlaceDataModel) this.datamodels[YOBOXTOPLACEIDX];
  }
  
  public YoboxToRealBookeeDataModel getYoboxToRealBookeeModel() {
    if (this.datamodels[YOBOXTOREALBOOKEEIDX] == null) {
      YoboxToRealBookeeDataModel ydm = new YoboxToRealBookeeDataModel(this.sc, this);
      this.datamodels[YOBOXTOREALBOOKEEIDX] = ydm;
    }
    return (YoboxToRealBookeeDataModel)this.datamodels[YOBOXTOREALBOOKEEIDX];
  }
  
  public SlotDataModel getSlotModel() {
    if (this.datamodels[SLOTIDX] == null) {
      SlotDataModel sdm = new SlotDataModel(this.sc, this);
      this.datamodels[SLOTIDX] = sdm;
    }
    return (SlotDataModel)this.datamodels[SLOTIDX];
  }
  
  public YoboxToSlotDataModel getYoboxToSlotModel() {
    if (this.datamodels[YOBOXTOSLOTIDX] == null) {
      YoboxToSlotDataModel ytsdm = new YoboxToSlotDataModel(this.sc, this);
      this.datamodels[YOBOXTOSLOTIDX] = ytsdm;
    }
    return (YoboxToSlotDataModel)this.datamodels[YOBOXTOSLOTIDX];
  }

  public BeaconDataModel getBeaconModel() {
    if (this.datamodels[BEACONIDX] == null) {
      BeaconDataModel bdm = new BeaconDataModel(this.sc, this);
      this.datamodels[BEACONIDX] = bdm;
    }
    return (BeaconDataModel)this.datamodels[BEACONIDX];
  }
  
  public ASMockupDataModel getASMockupModel() {
    if (this.datamodels[ASMOCKUPIDX] == null) {
      ASMockupDataModel mdm = new ASMockupDataModel(this.sc, this);
      this.datamodels[ASMOCKUPIDX] = mdm;
    }
    return (ASMockupDataModel)this.datamodels[ASMOCKUPIDX];
  }

  public ASMockupToRealBookeeDataModel getASMockupToRealBookeeModel() {
    if (this.datamodels[ASMOCKUPTOREALBOOKEEIDX] == null) {
      ASMockupToRealBookeeDataModel mdm = new ASMockupToRealBookeeDataModel(this.sc, this);
      this.datamodels[ASMOCKUPTOREALBOOKEEIDX] = mdm;
    }
    return (ASMockupToRealBookeeDataModel)this.datamodels[ASMOCKUPTOREALBOOKEEIDX];
  }

  public CloudboxDataModel getCloudboxModel() {
    if (this.datamodels[CLOUDBOXIDX] == null) {
      CloudboxDataModel mdm = new CloudboxDataModel(this.sc, this);
      this.datamodels[CLOUDBOXIDX] = mdm;
    }
    return (CloudboxDataModel)this.datamodels[CLOUDBOXIDX];
  }

  public CloudboxToRealBookeeDataModel getCloudboxRealBookeeModel() {
    if (this.datamodels[CLOUDBOXTOREALBOOKEEIDX] == null) {
      CloudboxToRealBookeeDataModel mdm = new CloudboxToRealBookeeDataModel(this.sc, this);
      this.datamodels[CLOUDBOXTOREALBOOKEEIDX] = mdm;
    }
    return (CloudboxToRealBookeeDataModel)this.datamodels[CLOUDBOXTOREALBOOKEEIDX];
  }
  
  public PironexDataModel getPironexDataModel() {
    if (this.datamodels[PIRONEXIDX] == null) {
      PironexDataModel pdm = new PironexDataModel(this.sc, this);
      this.datamodels[PIRONEXIDX] = pdm;
    }
    return (PironexDataModel)this.datamodels[PIRONEXIDX];
  }

  public PironexToRealBookeeDataModel getPironexToRealBookeeDataModel() {
    if (this.datamodels[PIRONEXTOREALBOOKEEIDX] == null) {
      PironexToRealBookeeDataModel ptrbdm = new PironexToRealBookeeDataModel(this.sc, this);
      this.datamodels[PIRONEXTOREALBOOKEEIDX] = ptrbdm;
    }
    return (PironexToRealBookeeDataModel)this.datamodels[PIRONEXTOREALBOOKEEIDX];
  }
  
  public FallbackASDataModel getFallbackASModel() {
    if (this.datamodels[FALLBACKASIDX] == null) {
      FallbackASDataModel dm = new FallbackASDataModel(this.sc, this);
      this.datamodels[FALLBACKASIDX] = dm;
    }
    return (FallbackASDataModel)this.datamodels[FALLBACKASIDX];
  }
  
  public FallbackASToRealBookeeDataModel getFallbackASToRealBookeeModel() {
    if (this.datamodels[FALLBACKASTOREALBOOKEEIDX] == null) {
      FallbackASToRealBookeeDataModel ftrbdm = new FallbackASToRealBookeeDataModel(this.sc, this);
      this.datamodels[FALLBACKASTOREALBOOKEEIDX] = ftrbdm;
    }
    return (FallbackASToRealBookeeDataModel)this.datamodels[FALLBACKASTOREALBOOKEEIDX];
  }
  
  public EntranceDataModel getEntranceDataModel() {
    if (this.datamodels[ENTRANCEIDX] == null) {
      EntranceDataModel pdm = new EntranceDataModel(this.sc, this);
      this.datamodels[ENTRANCEIDX] = pdm;
    }
    return (EntranceDataModel) this.datamodels[ENTRANCEIDX];
  }
  
  public MobilockDataModel getMobilockDataModel() {
    if (this.datamodels[MOBILOCKIDX] == null) {
      MobilockDataModel adm = new MobilockDataModel(this.sc, this);
      this.datamodels[MOBILOCKIDX] = adm;
    }

    return (MobilockDataModel) this.datamodels[MOBILOCKIDX];
  }

  public MobilockToRealBookeeDataModel getMobilockToRealBookeeModel() {
    if (this.datamodels[MOBILOCKTOREALBOOKEEIDX] == null) {
      MobilockToRealBookeeDataModel bkadp
              = new MobilockToRealBookeeDataModel(this.sc, this);
      this.datamodels[MOBILOCKTOREALBOOKEEIDX] = bkadp;
    }

    return (MobilockToRealBookeeDataModel) this.datamodels[MOBILOCKTOREALBOOKEEIDX];
  }

  /**
   * Sets the sessionconnector.
   *
   * @param sc
   */
  public void setSessionConnector(final SessionConnector sc) {
    // The field is set before the loop so that models created afterwards also receive this
    // connector. The loop then hands it to every model created so far, and null is passed on as
    // is.
    this.sc = sc;

    // Walks the whole array rather than the named constants, skipping empty slots.
    for (int i = 0; i < this.datamodels.length; i++) {
      if (this.datamodels[i] != null) {
        this.datamodels[i].setSessionConnector(this.sc);
      }
    }
  }

  /**
   * Returns the sessionconnector.
   *
   * @return
   */
  public SessionConnector getSessionConnector() {
    return this.sc;
  }

  /**
   * Sets the data from the outer org.
   *
   * @param orgouternr
   */
  public void setOrgOuterNr(final int orgouternr) {
    // Existing models get the new value here. A later getter passes only the connector and the
    // factory to a new model, not this value.
    this.orgouternr = orgouternr;

    for (int i = 0; i < this.datamodels.length; i++) {
      if (this.datamodels[i] != null) {
        this.datamodels[i].setOrgOuterNr(this.orgouternr);
      }
    }
  }

  /**
   * Returns the data from the outer org.
   *
   * @return
   */
  public int getOrgOuterNr() {
    return this.orgouternr;
  }

  /**
   * Lets all datamodels load their values ASAP instead of lazy loading.
   */
  public void loadAll() {
    // Every existing model is unloaded in this first pass before any model loads in the second.
    // When loading starts, no model still holds its previous data. Slots not yet created stay
    // empty, since this method builds no models.
    for (int i = 0; i < this.datamodels.length; i++) {
      if (this.datamodels[i] != null)  // models are created lazily, so some may not exist yet
        this.datamodels[i].unload();
    }

    // Runs only after the first loop has unloaded every existing model.
    for (int i = 0; i < this.datamodels.length; i++) {
      if (this.datamodels[i] != null)  // models are created lazily, so some may not exist yet
        this.datamodels[i].loadIfNeeded();
    }
  }

  public void setAddPropTypeModel(GenericDataModel model) {
    // Null and models of any other type are ignored without error, leaving the slot as it was. The
    // succeed flag is not touched, so if the two-argument getter has not run yet, its first call
    // still replaces the model set here.
    if (model == null || !(model instanceof AddPropTypeDataModel)) {
      return;
    }

    this.datamodels[ADDPROPTYPEIDX] = model;
  }

  /**
   * Fires a property change event.
   *
   * @param evt
   */
  public void firePropertyChangeEvent(PropertyChangeEvent evt) {
    // PropertyChangeSupport drops events whose old and new values are equal and non-null, so such
    // an event flags nothing. Only events named DATASETCHANGED reach the constructor's listener.
    this.pcsup.firePropertyChange(evt);
  }

  /**
   * Returns a list with all available addproptypes for the given model.
   *
   * @param atable
   * @return a list with the maps of the addproptypes.
   * @throws NullPointerException is thrown if the ADDPROPTYPE model is not
   * available in this datamodel factory instance.
   */
  public List<Map<String, Object>> getAddPropTypesForModel(int atable) throws NullPointerException {
    List<Map<String, Object>> availableaddproptypes = new ArrayList<>();

    // Goes through getAddPropTypeDataModel(), which creates the model when the slot is empty, so
    // the slot is never null at this point.
    for (Map<String, Object> modeladdpropsmap : getAddPropTypeDataModel().getData()) {
      // Rows without ATABLE are skipped, a present but null ATABLE throws NullPointerException,
      // and a non-Integer value throws ClassCastException. Example: rows with ATABLE 3, 7 and 3
      // and atable 3 give a list of the first and third row maps, in data order, as the same map
      // objects.
      if (modeladdpropsmap.containsKey("ATABLE")
              && ((Integer) modeladdpropsmap.get("ATABLE")).intValue() == atable) {
        availableaddproptypes.add(modeladdpropsmap);
      }
    }

    return availableaddproptypes;
  }

  /**
   * Returns a list with all available categories for the given model.
   *
   * @param atable
   * @return a list with the maps of the categories.
   * @throws NullPointerException is thrown if the CATEGORY model is not
   * available in this datamodel factory instance.
   */
  public List<Map<String, Object>> getCategoriesForModel(int atable) throws NullPointerException {
    List<Map<String, Object>> availablecategories = new ArrayList<>();

    // Applies the same ATABLE filter as getAddPropTypesForModel to the category model's rows. It
    // has the same rules for missing, null and non-Integer values.
    for (Map<String, Object> modelcategorymap : getCategoryDataModel().getData()) {
      if (modelcategorymap.containsKey("ATABLE")
              && ((Integer) modelcategorymap.get("ATABLE")).intValue() == atable) {
        availablecategories.add(modelcategorymap);
      }
    }

    return availablecategories;
  }

  /**
   * Returns a list with all available filter variables for the given type
   *
   * @param type
   * @return a list with the variable names.
   */
  public List<String> getFilterVarsAsList(int type) {
    List<String> vars = new ArrayList<>();

    for (Map<String, Object> m : getFilterVariableDataModel().getData()) {
      // Every row must carry an Integer TYPE. Unlike the other lookups there is no containsKey
      // check, so a missing or null TYPE throws NullPointerException on unboxing.
      if (((Integer) m.get("TYPE")) == type) {
        // Only the names are collected, cast to String, in data order. Duplicate names are kept.
        vars.add((String) m.get("NAME"));
      }
    }

    return vars;
  }

  /**
   * Returns a list with all available filters for the given tabletype.
   *
   * @param tabletype
   * @return a list with the maps of the filters.
   * @throws NullPointerException is thrown if the FILTER model is not
   * available in this datamodel factory instance.
   */
  @SuppressWarnings("unchecked")
  public List<Map<String, Object>> getFilterForModel(int tabletype) throws NullPointerException {
    List<Map<String, Object>> availablefilters = new ArrayList<>();

    for (Map<String, Object> modelfiltermap : getFilterDataModel().getData()) {
      // Filters on TABLETYPE the same way the add-prop and category lookups filter on ATABLE, so
      // rows lacking the key are skipped.
      if (modelfiltermap.containsKey("TABLETYPE")
              && ((Integer) modelfiltermap.get("TABLETYPE")).intValue() == tabletype) {
        availablefilters.add(modelfiltermap);
      }
    }

    return availablefilters;
  }

  /**
   * Returns null for an id that ensureDialogConfigurationAvailability has not stored yet,
   * including while its fetch is still running.
   */
  public Map<String, Object> getDialogConfiguration(int configid) {
    return this.dialogconfigurations.get(configid);
  }

  /**
   * <em>This method MUST be called from swing thread!</em>
   *
   * Ensures that the dmf holds the dialogconfig of the wanted dialogs. After
   * the result is set the {@code callme} is invoked.
   *
   * The new retrieved form configs are not put into the central dialogconfig
   * datamodel of this datamodelfactory.
   *
   * To receive configuration you can then use
   * {@link #getDialogConfiguration(int)}.
   *
   * @param dialogconfigid
   * @param callme
   */
  @SuppressWarnings("unchecked")
  public void ensureDialogConfigurationAvailability(final int dialogconfigid, final Runnable callme) {
    // Boxed once so that the same Integer key is used for the lookup, the query argument and the
    // put.
    Integer confignr = Integer.valueOf(dialogconfigid);
    // On a cache hit, callme runs synchronously on the calling thread before this method returns.
    if (this.dialogconfigurations.containsKey(confignr)) {
      callme.run();
      return;
    }

    // Checked on the calling thread, so a missing connector fails right away instead of on the
    // dispatcher thread.
    if (this.sc == null) {
      throw new IllegalStateException("error.noscset");
    }

    // The server query runs on the async dispatch thread, which keeps the Swing thread free. This
    // method returns before callme runs.
    AsyncEventDispatcher.invokeLater(
            () -> {
              ServerReply reply
                      = this.sc.queryNE(32230, confignr);
              // Any reply type other than 20 throws on the dispatcher thread, not to the caller.
              // In that case callme is never run and nothing is cached.
              if (reply.getReplyType() != 20) {
                throw new IllegalStateException("error.opensessionfailed");
              }

              final Map<String, Object> dialogconfiguration = (Map<String, Object>) reply.getResult();
              // The map is written and callme is run on the Swing thread, so with the calling rule
              // in the javadoc every access to the HashMap stays on that one thread. Two requests
              // for the same id started before either finishes both query the server, and the
              // later result replaces the earlier one.
              SwingUtilities.invokeLater(() -> {

                DataModelFactory.this.dialogconfigurations.put(confignr, dialogconfiguration);

                callme.run();
              });
            });

  }

  public void setCategoriesAvailable(boolean newvalue) {
    this.categoriesavailable = newvalue;
  }

  public boolean isCategoriesAvailable() {
    return categoriesavailable;
  }

}
