/*
 * Registers with GJSACore the converters that let booking, member, trip, event, expression and
 * pool objects travel as generic string-keyed maps and as BoSCaP text. Each consolidator turns an
 * object into a map (deconstruct) and back (synthesize). Each bridge writes such a map as compact
 * positional or map text (generateContent) and reads it back into the same map (parseContent).
 * load() must run before the core can convert these types, and a static flag makes repeat calls
 * no-ops. Fields are mostly left out of the map when they hold a default, so each synthesizer and
 * bridge must fall back to that same default.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsa.consolidation.AbstractConsolidator;
import biz.wellenex.quarterback.gjsa.consolidation.AbstractConverterBase;
import biz.wellenex.quarterback.gjsa.consolidation.BaseBoSCaPBridges;
import biz.wellenex.quarterback.gjsa.consolidation.BoSCaPGenerator;
import biz.wellenex.quarterback.gjsa.consolidation.BoSCaPParser;
import biz.wellenex.quarterback.gjsa.consolidation.BoSCaPToken;
import biz.wellenex.quarterback.gjsa.consolidation.ConsolidationHints;
import biz.wellenex.quarterback.gjsa.consolidation.Deconstructor;
import biz.wellenex.quarterback.gjsa.consolidation.DefaultBoSCaPBridge;
import biz.wellenex.quarterback.gjsa.consolidation.ListConsolidator;
import biz.wellenex.quarterback.gjsa.consolidation.Synthesizer;
import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.util.ChatSymbolHolder;
import biz.wellenex.quarterback.util.EDate;
import biz.wellenex.quarterback.util.EDateRange;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.ebus.util.AccessSystemGateway;
import de.cyteria.ebus.util.BookeeAccessTimeRanges;
import de.cyteria.ebus.util.GasolineCardHolder;
import de.cyteria.ebus.util.LegalEntityType;
import de.cyteria.ebus.util.SpecificRangeConstrainedBookingModel;
import de.cyteria.ebus.util.StartStopCommand;
import de.cyteria.ebus.util.StreamingBookingModel;
import de.cyteria.quarterback.time.InstantInterval;
import de.cyteria.quarterback.util.geo.GeoCoordinate;
import de.cyteria.sharewizardapi.yoxxi.types.YoboxComponent;
import de.wellenex.ebus.util.beanmaps.BookingPriceEstimationData;
import de.wellenex.ebus.util.beanmaps.MemberSepaAccount;
import de.wellenex.ebus.util.beanmaps.SepaConvertMemberBean;
import de.wellenex.ebus.util.beanmaps.SepaMandate;
import de.wellenex.ebus.util.datacore.framework.CoreField;
import de.wellenex.ebus.util.datacore.framework.FieldHolder;
import de.wellenex.ebus.util.datacore.framework.SymbolHolder;
import de.wellenex.ebus.util.datacore.framework.TableHolder;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoice;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoiceLine;
import de.wellenex.ebus.util.objects.WidgetSettings;
import de.wellenex.ebus.util.pool.EmptyAllocationModel;
import de.wellenex.ebus.util.pool.PoolAllocationModel;
import de.wellenex.ebus.util.pool.PoolBooking;
import de.wellenex.ebus.util.pool.PoolElement;
import de.wellenex.ebus.util.pool.PoolOperationModel;
import de.wellenex.ebus.util.reporting.BookingStatistics;
import de.wellenex.ebus.util.reporting.CityFilterParameter;

import java.io.IOException;
import java.io.Writer;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class EBuSConsolidators {
	
	/**
	 * Same number as the numeric code of ChildlessConstantType.CEDATECONSTANTS below.
	 */
	public static final int CEDATECONSTANT = 1;
	
	/**
	 * Links each childless expression class to two encodings. Its enum name is the "*T" value in
	 * deconstructed maps, and its number is what the BoSCaP text carries. Numbers must stay
	 * unique, because the reverse map keeps only the last constant put under a number.
	 */
	private static enum ChildlessType {
		COLUMN(1, ColumnExpr.class),
		CATEGORY(2, CategoryExpr.class),
		CROSSTABLE(3, CrossTableExpr.class);
		
		/**
		 * Code written as the first token of a "clxpr" group and looked up again through
		 * childlesstypesbyboscapnr when parsing.
		 */
		private final int numericvalue;
		/**
		 * Class whose exact runtime type maps to this constant; ChildlessExprCons calls its public
		 * constructor taking a Map by reflection.
		 */
		private final Class<?> myclass;
		
		ChildlessType(int numericvalue, Class<?> myclass) {
			this.numericvalue = numericvalue;
			this.myclass = myclass;
		}
		
		public int numeric() {
			return numericvalue;
		}
		
		public Class<?> forClass() {
			return myclass;
		}
	}
	/**
	 * Keyed by exact runtime class, so only objects whose getClass() is one of the listed classes
	 * get a "*T" name in ChildlessExprCons.deconstruct; any other class gets null here.
	 */
	private final static Map<Class<?>,ChildlessType> childlesstypes = new HashMap<>();
	/**
	 * Reverse lookup from the BoSCaP number to the constant, used by ChildlessExprBB.parseContent.
	 * A number not listed yields null.
	 */
	private final static Map<Integer,ChildlessType> childlesstypesbyboscapnr = new HashMap<>();
	static {
		// Fills both lookups from the enum constants in the class's static initializer, so they
		// are complete before any converter runs.
		for(ChildlessType type : ChildlessType.values()) {
			childlesstypes.put(type.forClass(), type);
			childlesstypesbyboscapnr.put(type.numeric(), type);
		}
	}
	
	/**
	 * Same scheme as ChildlessType, for named constants: the enum name goes into "*T" and the
	 * number into BoSCaP text. The listed class needs a public (String, Object) constructor.
	 */
	private static enum ChildlessConstantType {
		CEDATECONSTANTS(1, CEDateConstants.class);
		
		private final int numericvalue;
		private final Class<?> myclass;
		
		ChildlessConstantType(int numericvalue, Class<?> myclass) {
			this.numericvalue = numericvalue;
			this.myclass = myclass;
		}
		
		public int numeric() {
			return numericvalue;
		}
		
		public Class<?> forClass() {
			return myclass;
		}
	}
	/**
	 * Exact-class lookup used by ChildlessConstantsCons.deconstruct; unlisted classes yield null.
	 */
	private final static Map<Class<?>,ChildlessConstantType> childlessconstanttypes = new HashMap<>();
	/**
	 * Number-to-constant lookup used when parsing a "clcs" group.
	 */
	private final static Map<Integer,ChildlessConstantType> childlessconstanttypesbyboscapnr = new HashMap<>();
	static {
		for(ChildlessConstantType type : ChildlessConstantType.values()) {
			childlessconstanttypes.put(type.forClass(), type);
			childlessconstanttypesbyboscapnr.put(type.numeric(), type);
		}
	}
	
	/**
	 * Only static members and nested converter classes; the class is never instantiated.
	 */
	private EBuSConsolidators() {
	}
	
	/**
	 * Guards load() against registering everything twice. It is set before any registration runs,
	 * so if a registration throws, later calls return at once and do not retry.
	 */
	private static boolean loaded = false;
	
	/**
	 * Each consolidator and its bridge share an ID string ("rh", "booking" and so on), and the
	 * bridge also has a shorter BoSCaP ID used in the text form. The Cons/BB pairs registered here
	 * must keep those IDs matching.
	 */
	public static void load() {
		if(loaded) {
			return;
		} else {
			loaded = true;
		}
		// Types with a hand-written bridge are registered in two calls: the consolidator first,
		// then the bridge with the same getID().
		GJSACore.registerConsolidator(new RightHandlerCons());
		GJSACore.registerBoSCaPBridge(new RightHandlerBB());
		GJSACore.registerConsolidator(new OrgCapabilitiesCons());
		GJSACore.registerBoSCaPBridge(new OrgCapabilitiesBB());
		GJSACore.registerConsolidator(new EDateListCons());
		GJSACore.registerBoSCaPBridge(new EDateListBB());
		GJSACore.registerConsolidator(new BookingModelCons());
		GJSACore.registerBoSCaPBridge(new BookingModelBB());
		GJSACore.registerConsolidator(new MemberObjectCons());
		GJSACore.registerBoSCaPBridge(new MemberObjectBB());
		GJSACore.registerConsolidator(new BookingCons());
		GJSACore.registerBoSCaPBridge(new BookingBB());
		GJSACore.registerConsolidator(new BookingListCons());
		GJSACore.registerBoSCaPBridge(new BookingListBB());
		GJSACore.registerConsolidator(new TripCons());
		GJSACore.registerBoSCaPBridge(new TripBB());
		GJSACore.registerConsolidator(new TaskQueueHandlerCons());
		GJSACore.registerBoSCaPBridge(new TaskQueueHandlerBB());
		GJSACore.registerConsolidator(new RuleChangeEventCons());
		GJSACore.registerBoSCaPBridge(new RuleChangeEventBB());
		GJSACore.registerConsolidator(new MessageInputEventCons());
		GJSACore.registerBoSCaPBridge(new MessageInputEventBB());
		GJSACore.registerConsolidator(new ChildlessExprCons());
		GJSACore.registerBoSCaPBridge(new ChildlessExprBB());
		GJSACore.registerConsolidator(new ChildlessConstantsCons());
		GJSACore.registerBoSCaPBridge(new ChildlessConstantsBB());
		GJSACore.registerConsolidator(new DynamicDateCons());
		GJSACore.registerBoSCaPBridge(new DynamicDateBB());
		GJSACore.registerConsolidator(new EntityReferenceCons());
		GJSACore.registerBoSCaPBridge(new EntityReferenceBB());
		GJSACore.registerConsolidator(new TaskBindingCons());
		GJSACore.registerBoSCaPBridge(new TaskBindingBB());
		GJSACore.registerConsolidator(new TypeReferenceCons());
		GJSACore.registerBoSCaPBridge(new TypeReferenceBB());
		GJSACore.registerConsolidator(new PoolBookingCons());
		GJSACore.registerBoSCaPBridge(new PoolBookingBB());
		// These types have no hand-written bridge here; the core call pairs each consolidator with
		// a default bridge, and the short string is handed over with it.
		GJSACore.registerConsolidatorAndDefaultBoSCaPBridge(new PoolOperationModelCons(), "pmod");
		GJSACore.registerConsolidatorAndDefaultBoSCaPBridge(new PoolElementCons(), "pelm");
		GJSACore.registerConsolidatorAndDefaultBoSCaPBridge(new PoolAllocationModelCons(), "palc");
		GJSACore.registerConsolidatorAndDefaultBoSCaPBridge(new EmptyAllocationModelCons(), "ealc");
		GJSACore.registerConsolidatorAndDefaultBoSCaPBridge(new FuelChargeInvoiceCons(), "fci");
		GJSACore.registerConsolidatorAndDefaultBoSCaPBridge(new FuelChargeInvoiceLineCons(), "fcil");
		GJSACore.registerConsolidator(new BookeeOrRealBookeeCons());
		GJSACore.registerBoSCaPBridge(new BookeeOrRealBookeeBB());
		GJSACore.registerConsolidatorAndDefaultBoSCaPBridge(new BatteryChargeInfoCons(), "batci");
		GJSACore.registerConsolidatorAndDefaultBoSCaPBridge(new BookingConstraintsCons(), "bkcons");
		
		// Enums are registered under the name the core uses for them; renaming a string changes
		// how their values are identified.
		GJSACore.registerEnum("DStat", DataState.class);
		GJSACore.registerEnum("CocosASEvt", CocosASEvent.class);
		GJSACore.registerEnum("ConniASEvt", ConniASEvent.class);
		GJSACore.registerEnum("FieldType", CoreField.FieldType.class);
		GJSACore.registerEnum("AccessRight", CoreField.AccessRight.class);
		GJSACore.registerEnum("IBANConvRes", IBANConvertResult.class);
		GJSACore.registerEnum("MandateConvRes", SepaMandateConvertResult.class);
		GJSACore.registerEnum("GAcTskSrc", GAcSITaskSourceType.class);
		
		// Mappable types are registered with one or more names; where two are given, the second is
		// a shorter alias.
		GJSACore.registerMappable(FieldHolder.class, "field", "f");
		GJSACore.registerMappable(TableHolder.class, "table", "t");
		GJSACore.registerMappable(TableSettings.class, "tablesettings", "tsettings");
		GJSACore.registerMappable(WidgetSettings.class, "widgetsettings", "wsettings");
		GJSACore.registerMappable(ProviderInformation.class, "ProviderInformation", "provinf");
		GJSACore.registerMappable(BookingStatistics.class, "bookingstatistics");
		GJSACore.registerMappable(CityFilterParameter.class, "cityfilterparameter");
		GJSACore.registerMappable(BookingWorkerResult.class, "bookingworkerresult", "bwr");
		
		GJSACore.registerMappable(SymbolHolder.class, "symbolholder", "sholder");
		GJSACore.registerMappable(GasolineCardHolder.class, "gasolinecardholder");
		
		// Bean classes are registered by class only.
		GJSACore.registerBean(SepaConvertMemberBean.class);
		GJSACore.registerBean(MemberSepaAccount.class);
		GJSACore.registerBean(SepaMandate.class);
		GJSACore.registerBean(BookingPriceEstimationData.class);
		
		GJSACore.registerEnum("AccExpType", AccountingExportType.class);
		
		GJSACore.registerConsolidatorAndDefaultBoSCaPBridge(new MemberLoginDataConsolidator(), "mld");
		// Overload without a short string, used for the access-time-range and range-constrained
		// and streaming booking model consolidators.
		GJSACore.registerConsolidatorAndDefaultBoSCaPBridge(new BATROneTimeRangeOnWeekDay());
		GJSACore.registerConsolidatorAndDefaultBoSCaPBridge(new BATROneTimeRangeOnDate());
		GJSACore.registerConsolidatorAndDefaultBoSCaPBridge(new BookeeAccessTimeRangesConsolidator());
		GJSACore.registerConsolidatorAndDefaultBoSCaPBridge(new RangeConstrainedBookingModelConsolidator());

		GJSACore.registerEnum("Score", ScoreType.class);
		GJSACore.registerEnum("SWComponent", YoboxComponent.class);
		GJSACore.registerConsolidatorAndDefaultBoSCaPBridge(new StreamingBookingModelConsolidator());
		GJSACore.registerEnum("AccessSystemState",AccessSystemState_E.class);
		GJSACore.registerEnum("InvoiceMode",InvoiceMode.class);
		
		GJSACore.registerEnum("StartStopCommand", StartStopCommand.class);
		GJSACore.registerEnum("ScriptSubType", JythonScriptSubTypes_E.class);
		GJSACore.registerEnum("LegalEntityType", LegalEntityType.class);
		
		GJSACore.registerEnum("ACCESSSYSTEMGATEWAY", AccessSystemGateway.class);
	}
	
	/**
	 * Leaves the map layout to RightHandler itself: deconstruct takes its toMap() output, and
	 * synthesize hands the synthesized map back to its map constructor.
	 */
	private static final class RightHandlerCons extends AbstractConsolidator<RightHandler> {
		
		@Override
		public Class<RightHandler> getConsolidatingClass() {
			return RightHandler.class;
		}

		@Override
		public String getID() {
			return "rh";
		}

		/**
		 * Every entry of toMap() is handed to addAllIfNotNull together with the deconstructor, so
		 * nested values can be turned into maps too.
		 */
		@Override
		public Map<String,Object> deconstruct(RightHandler consolidatableobject, Deconstructor deconstructor) {
			return map().addAllIfNotNull(consolidatableobject.toMap(), deconstructor).get();
		}

		/**
		 * synthesizeMapContent turns the map values back into objects before the constructor sees
		 * them; the map keys stay as written by toMap().
		 */
		@Override
		public RightHandler synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			return new RightHandler(synthesizer.synthesizeMapContent(input));
		}
	}
	
	/**
	 * In BoSCaP text a RightHandler is stored in its list form, not its map form. The conversion
	 * between the two is done by RightHandler.
	 */
	private static final class RightHandlerBB extends DefaultBoSCaPBridge<RightHandler> {
		
		public RightHandlerBB() {
			super(true);
		}

		@Override
		public String getID() {
			return "rh";
		}

		@Override
		public String getBoSCaPID() {
			return "rh";
		}

		/**
		 * Rebuilds the RightHandler from the map and writes its toList() result, so the text holds
		 * only what the list form carries.
		 */
		@Override
		public void generateContent(Writer writer, Map<String,Object> map, BoSCaPGenerator boscapgenerator) throws IOException {
			RightHandler rhandler = new Synthesizer().synthesize(map);
			boscapgenerator.generateAnyListContent(writer, rhandler.toList());
		}

		/**
		 * Reads the list, builds a RightHandler from it, then returns that object's map form
		 * deconstructed with the parser's hints. The result has the same shape that
		 * RightHandlerCons.deconstruct produces.
		 */
		@Override
		protected Map<String,Object> parseContent(BoSCaPParser parser) {
			return map().addAllIfNotNull(
					new RightHandler(parser.parseToList(new LinkedList<Object>())).toMap(),
					new Deconstructor(parser.getHints())
			).get();
		}
	}
	
	/**
	 * Same delegation as RightHandlerCons: the OrgCapabilities map form comes from toMap() and
	 * goes back through the map constructor.
	 */
	private static final class OrgCapabilitiesCons extends AbstractConsolidator<OrgCapabilities> {

		@Override
		public Class<OrgCapabilities> getConsolidatingClass() {
			return OrgCapabilities.class;
		}

		@Override
		public String getID() {
			return "orgcaps";
		}

		/**
		 * Map form used by the core; the bridge below writes a different, legacy-shaped map.
		 */
		@Override
		public Map<String,Object> deconstruct(OrgCapabilities consolidatableobject, Deconstructor deconstructor) {
			return map().addAllIfNotNull(consolidatableobject.toMap(), deconstructor).get();
		}

		/**
		 * The map passed to the constructor has already had its values synthesized.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public OrgCapabilities synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			return new OrgCapabilities(synthesizer.synthesizeMapContent(input));
		}
	}

	// TODO does it make sense to specify a BoSCaP bridge for a non bean object?
	private static final class OrgCapabilitiesBB extends DefaultBoSCaPBridge<OrgCapabilities> {
		
		public OrgCapabilitiesBB() {
			super(true);
		}

		@Override
		public String getID() {
			return "orgcaps";
		}

		@Override
		public String getBoSCaPID() {
			return "ogcp";
		}

		/**
		 * Rebuilds OrgCapabilities, asks it for its legacy map, and deconstructs the nested
		 * objects in that map before writing. The BoSCaP text therefore carries the legacy layout
		 * while the core's maps use the current one.
		 */
		@SuppressWarnings("SuspiciousMethodCalls")
		@Override
		public void generateContent(Writer writer, Map<String,Object> map, BoSCaPGenerator boscapgenerator) throws IOException {
			OrgCapabilities ocaps = new Synthesizer().synthesize(map);
			Map<String,Object> boscapmap = ocaps.toLegacyBoSCaPMap();
			// Default hints are used here because generateContent receives no hints of its own.
			Deconstructor deconstructor = new Deconstructor(ConsolidationHints.DEFAULTHINTS);
			// These three keys are optional in the legacy map; each is converted only when
			// present.
			for(String key : new String[] {"ORGS","OUTERNR","PROVINF"}) {
				if(boscapmap.containsKey(key)) {
					boscapmap.put(key, deconstructor.deconstruct(boscapmap.get(key)));
				}
			}
			// CAPS has no presence check and is required. Each element is replaced in place
			// through the ListIterator, so no second list is built.
			for(ListIterator<Object> it = ((List<Object>)boscapmap.get("CAPS")).listIterator();it.hasNext();) {
				it.set(deconstructor.deconstruct(it.next()));
			}
			boscapgenerator.generateAnyMapContent(writer, boscapmap, BoSCaPGenerator.MapMode.STRINGKEY);
		}

		/**
		 * Mirror of generateContent: parse the legacy map, synthesize the same three optional keys
		 * and every CAPS element, then convert to the current map form.
		 */
		@Override
		protected Map<String,Object> parseContent(BoSCaPParser parser) {
			// The parsed values are still in deconstructed form at this point. They have to be
			// synthesized before OrgCapabilities can read them.
			Map<String,Object> boscapmap = parser.parseToMap(new HashMap<String,Object>());
			Synthesizer synthesizer = new Synthesizer();
			for(String key : new String[] {"ORGS","OUTERNR","PROVINF"}) {
				if(boscapmap.containsKey(key)) {
					boscapmap.put(key, synthesizer.synthesize(boscapmap.get(key)));
				}
			}
			// CAPS is required here as well; a legacy map without it fails on the cast or
			// iterator.
			for(ListIterator<Object> it = ((List<Object>)boscapmap.get("CAPS")).listIterator();it.hasNext();) {
				it.set(synthesizer.synthesize(it.next()));
			}
			// The two-argument constructor with true is the one fed the legacy-shaped map. The
			// result is turned back into the current map form with the parser's hints.
			OrgCapabilities oc = new OrgCapabilities(boscapmap, true);
			return map().addAllIfNotNull(oc.toMap(), new Deconstructor(parser.getHints())).get();
		}
	}
	
	/**
	 * List handling comes from ListConsolidator; this class only names the list type and its ID.
	 */
	private static final class EDateListCons extends ListConsolidator<EDateList> {

		@Override
		public Class<EDateList> getConsolidatingClass() {
			return EDateList.class;
		}

		@Override
		public String getID() {
			return "edatelist";
		}
	}
	
	/**
	 * Generic list bridge; EDateList values appear under the BoSCaP ID "dv".
	 */
	private static final class EDateListBB extends BaseBoSCaPBridges.ListBoSCaPBridge<EDateList> {

		@Override
		public String getID() {
			return "edatelist";
		}

		@Override
		public String getBoSCaPID() {
			return "dv";
		}
	}
	
	/**
	 * Handles two booking model kinds under one ID. The deconstructed map tells them apart only by
	 * which key it holds: POINTS for irregular models, INTERVAL for interval models.
	 */
	private static final class BookingModelCons extends AbstractConsolidator<BookingModel> {

		@Override
		public Class<BookingModel> getConsolidatingClass() {
			return BookingModel.class;
		}

		@Override
		public String getID() {
			return "bkmodel";
		}

		/**
		 * Fields shared by both model kinds. Every one is written even when its deconstructed
		 * value is null, except NOW, which is left out when null.
		 */
		private AbstractConverterBase.MapBuilder addCommonPart(AbstractConverterBase.MapBuilder mapbuilder,AbstractBookingModel abstractbookingmodel,Deconstructor deconstructor) {
			return mapbuilder
				.add("MINBOOK", deconstructor.deconstruct(abstractbookingmodel.minbook))
				.add("MAXBOOK", deconstructor.deconstruct(abstractbookingmodel.maxbook))
				.add("MINADVANCE", deconstructor.deconstruct(abstractbookingmodel.minadvance))
				.add("MAXADVANCE", deconstructor.deconstruct(abstractbookingmodel.maxadvance))
				.add("MAXENLARGE", deconstructor.deconstruct(abstractbookingmodel.maxenlargement))
				.addIfNotNull("NOW", deconstructor.deconstruct(abstractbookingmodel.now))
				.add("MAYBEINPAST", deconstructor.deconstruct(abstractbookingmodel.maybeinpast))
				.add("AUTOADJUSTSTART", deconstructor.deconstruct(abstractbookingmodel.autoadjuststart))
				.add("AUTOADJUSTEND", deconstructor.deconstruct(abstractbookingmodel.autoadjustend))
				.add("OPENEND", deconstructor.deconstruct(abstractbookingmodel.openEnd))
			;
		}
		
		/**
		 * Picks the model kind with instanceof and adds its own key before the shared part.
		 */
		@Override
		public Map<String,Object> deconstruct(BookingModel consolidatableobject, Deconstructor deconstructor) {
			// An IntervalBookingModel map never gets POINTS, so synthesize, which tests only for
			// POINTS, rebuilds it as an interval model.
			if(consolidatableobject instanceof IntervalBookingModel) {
				IntervalBookingModel ibm = (IntervalBookingModel)consolidatableobject;
				return this.addCommonPart(
					map().add("INTERVAL", deconstructor.deconstruct(ibm.getInterval())),
					ibm,
					deconstructor
				).get();
			} else if(consolidatableobject instanceof IrregularBookingModel) {
				IrregularBookingModel irbm = (IrregularBookingModel)consolidatableobject;
				return this.addCommonPart(
						map()
						.add("POINTS", deconstructor.deconstruct(irbm.getPoints()))
						.addIfNotNull("POINTTYPES", deconstructor.deconstruct(irbm.getPointTypes())),
						irbm,
						deconstructor
				).get();
			} else {
				// Any other BookingModel subclass cannot be encoded. The message carries a key
				// plus the class name after "|".
				throw new IllegalArgumentException("error.unknownbookingmodel|"+consolidatableobject.getClass().getName());
			}
		}

		/**
		 * Chooses the subtype by the presence of POINTS alone. The three adjust/open-end flags are
		 * read as plain Booleans, not synthesized, and default to false when their keys are
		 * missing.
		 */
		@Override
		public BookingModel synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			BookingModel bkmodel;
			
			// The cast needs a Boolean value; a key that is present with a null value fails when
			// it is unboxed.
			boolean autoadjustenddate = input.containsKey("AUTOADJUSTEND") ? ((Boolean)input.get("AUTOADJUSTEND")).booleanValue() : false;
			boolean autoadjuststartdate = input.containsKey("AUTOADJUSTSTART") ? ((Boolean)input.get("AUTOADJUSTSTART")).booleanValue() : false;
			boolean openend = input.containsKey("OPENEND") ? ((Boolean)input.get("OPENEND")).booleanValue() : false;
			
			// Irregular model: POINTS must synthesize to an EDateList, and POINTTYPES may be
			// missing, which passes null.
			if(input.containsKey("POINTS")) {
				bkmodel = new IrregularBookingModel(
					(EDateList)(synthesizer.synthesize(input.get("POINTS"))),
					(List<BookingModel.PointType>)(synthesizer.synthesize(input.get("POINTTYPES"))),
					(XDate)(synthesizer.synthesize(input.get("MINBOOK"))),
					(XDate)(synthesizer.synthesize(input.get("MAXBOOK"))),
					(XDate)(synthesizer.synthesize(input.get("MINADVANCE"))),
					(XDate)(synthesizer.synthesize(input.get("MAXADVANCE"))),
					(XDate)(synthesizer.synthesize(input.get("MAXENLARGE"))),
					autoadjuststartdate,
					autoadjustenddate,
					openend
				);
			} else {
				// Interval model: INTERVAL and the five limits are synthesized as XDate values,
				// and missing keys give null.
				bkmodel = new IntervalBookingModel(
					(XDate)(synthesizer.synthesize(input.get("INTERVAL"))),
					(XDate)(synthesizer.synthesize(input.get("MINBOOK"))),
					(XDate)(synthesizer.synthesize(input.get("MAXBOOK"))),
					(XDate)(synthesizer.synthesize(input.get("MINADVANCE"))),
					(XDate)(synthesizer.synthesize(input.get("MAXADVANCE"))),
					(XDate)(synthesizer.synthesize(input.get("MAXENLARGE"))),
					autoadjuststartdate,
					autoadjustenddate,
					openend
				);
			}
			// NOW and MAYBEINPAST go in through setters after construction. When their keys are
			// missing, the values set by the constructor stay.
			if(input.containsKey("NOW")) bkmodel.setNow((XDate)(synthesizer.synthesize(input.get("NOW"))));
			// Unlike the three flags above, MAYBEINPAST is synthesized first and then unboxed.
			if(input.containsKey("MAYBEINPAST")) bkmodel.setPastAllowed(((Boolean)(synthesizer.synthesize(input.get("MAYBEINPAST")))).booleanValue());
			return bkmodel;
		}
	}
	
	/**
	 * Writes the booking model map under "bm" with a fixed key list and reads it back as a plain
	 * map.
	 */
	private static final class BookingModelBB extends DefaultBoSCaPBridge<BookingModel> {
		
		public BookingModelBB() {
			super(true);
		}

		@Override
		public String getID() {
			return "bkmodel";
		}

		@Override
		public String getBoSCaPID() {
			return "bm";
		}

		/**
		 * The explicit list fixes the order of keys in the output and covers the keys of both
		 * model kinds. A new key added to BookingModelCons must also be added here.
		 */
		@Override
		public void generateContent(Writer writer, Map<String,Object> map, BoSCaPGenerator boscapgenerator) throws IOException {
			boscapgenerator.generateAnyMapContentWithExplicitKeys(
					writer,
					map,
					BoSCaPGenerator.MapMode.STRINGKEY,
					"POINTS","POINTTYPES","INTERVAL",
					"MINBOOK","MAXBOOK","MINADVANCE","MAXADVANCE","MAXENLARGE","NOW",
					"MAYBEINPAST",
					"AUTOADJUSTSTART","AUTOADJUSTEND",
					"OPENEND"
			);
		}

		/**
		 * The parsed map is returned as it is, already in the shape BookingModelCons.synthesize
		 * expects.
		 */
		@Override
		protected Map<String,Object> parseContent(BoSCaPParser parser) {
			return parser.parseToMap(map().get());
		}
	}
	
	/**
	 * ORG and N are required. O and S default to -1 and A to the empty string; these defaults are
	 * left out of the map and restored on synthesis.
	 */
	private static final class MemberObjectCons extends AbstractConsolidator<MemberObject> {
		
		@Override
		public Class<MemberObject> getConsolidatingClass() {
			return MemberObject.class;
		}

		@Override
		public String getID() {
			return "member";
		}

		/**
		 * Example: an object with org 3, number 42 and no sub-numbers or letters deconstructs to
		 * {ORG=3, N=42}.
		 */
		@Override
		public Map<String,Object> deconstruct(MemberObject consolidatableobject, Deconstructor deconstructor) {
			return map()
				.add("ORG", consolidatableobject.getOrg())
				.addIfNotDefault("O", consolidatableobject.getOrgInOrg(),-1)
				.addIfNotEmpty("A", consolidatableobject.getAlphInOrg())
				.add("N", consolidatableobject.getNrInOrg())
				.addIfNotDefault("S", consolidatableobject.getSubNrInOrg(),-1)
				.get();
		}

		/**
		 * getWithAlternativeIfNull puts back the defaults that deconstruct left out, so the
		 * example map {ORG=3, N=42} builds with O=-1, A="" and S=-1.
		 */
		@Override
		public MemberObject synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			return MemberObject.build(
				((Number)(input.get("ORG"))).intValue(),
				((Number)getWithAlternativeIfNull(input,"O",-1)).intValue(),
				getWithAlternativeIfNull(input,"A",""),
				((Number)(input.get("N"))).intValue(),
				((Number)getWithAlternativeIfNull(input,"S",-1)).intValue()
			);
		}
	}
	
	/**
	 * Positional text form: exactly five space-separated tokens in the order ORG, O, A (in
	 * quotes), N, S.
	 */
	private static final class MemberObjectBB extends DefaultBoSCaPBridge<MemberObject> {
		
		@Override
		public String getID() {
			return "member";
		}

		@Override
		public String getBoSCaPID() {
			return "member";
		}

		/**
		 * Defaults are written out rather than skipped, so parseContent can read all five
		 * positions every time. Example: {ORG=3, N=42} becomes `3 -1 "" 42 -1`.
		 */
		@Override
		public void generateContent(Writer writer, Map<String,Object> map, BoSCaPGenerator boscapgenerator) throws IOException {
			writer.append(map.get("ORG").toString())
				.append(" ")
				.append(getWithAlternativeIfNull(map,"O",-1).toString())
				.append(" \"")
				.append(getWithAlternativeIfNull(map,"A",""))
				.append("\" ")
				.append(map.get("N").toString())
				.append(" ")
				.append(getWithAlternativeIfNull(map,"S",-1).toString())
			;
		}

		// TODO & really use the hints!!!
		@Override
		protected Map<String,Object> parseContent(BoSCaPParser parser) {
			// Reads the five tokens in write order and drops -1 and empty values again. Example:
			// `3 -1 "" 42 -1` gives back {ORG=3, N=42}. A non-numeric token in a numeric position
			// throws NumberFormatException.
			return map()
				.add("ORG", Integer.parseInt(parser.getNextContent()))
				.addIfNotDefault("O", Integer.parseInt(parser.getNextContent()),-1)
				.addIfNotEmpty("A", parser.getNextContent())
				.add("N", Integer.parseInt(parser.getNextContent()))
				.addIfNotDefault("S", Integer.parseInt(parser.getNextContent()),-1)
				.get()
			;
		}
	}
	
	/**
	 * S and E are required. The other fields are left out when they hold defaults: ST at 0, RL at
	 * "UNRELATED", and the numeric references at -1.
	 */
	private static final class BookingCons extends AbstractConsolidator<Booking> {

		@Override
		public Class<Booking> getConsolidatingClass() {
			return Booking.class;
		}

		@Override
		public String getID() {
			return "booking";
		}

		/**
		 * getRole() must not be null because its toString() result is compared with "UNRELATED".
		 * The nested date, member, overbook-list and coordinate values go through the
		 * deconstructor.
		 */
		@Override
		public Map<String,Object> deconstruct(Booking consolidatableobject, Deconstructor deconstructor) {
			return map()
				.add("S", deconstructor.deconstruct(consolidatableobject.start))
				.add("E", deconstructor.deconstruct(consolidatableobject.end))
				.addIfNotDefault("ST", consolidatableobject.getState(), 0)
				.addIfNotNull("N", consolidatableobject.getMemberName())
				.addIfNotNull("P", consolidatableobject.getMemberPrename())
				.addIfNotNull("MO", deconstructor.deconstruct(consolidatableobject.getMemberObject()))
				.addIfNotDefault("BK", consolidatableobject.getBookee(), -1)
				.addIfNotDefault("RB", consolidatableobject.getRealBookee(), -1)
				.addIfNotDefault("NR", consolidatableobject.getNr(), -1)
				.addIfNotDefault("AS",consolidatableobject.getASState(),-1)
				.addIfNotDefault("M",consolidatableobject.getMember(),-1)
				.addIfNotDefault("SB",consolidatableobject.getSibling(),-1)
				.addIfNotDefault("RL",consolidatableobject.getRole().toString(),"UNRELATED")
				.addIfNotDefault("RC",consolidatableobject.getRequestedCharge(),-1)
				.addIfNotNull("PPS", deconstructor.deconstruct(consolidatableobject.getPrependingPauseStart()))
				.addIfNotNull("OVER", deconstructor.deconstruct(consolidatableobject.getOverbookAllowedMembers()))
				.addIfNotNull("SC",deconstructor.deconstruct(consolidatableobject.getStartCoordinate()))
				.get();
		}

		/**
		 * Restores every default left out by deconstruct. RL must be the name of a
		 * PoolBooking.Role constant, since valueOf throws IllegalArgumentException otherwise.
		 */
		@Override
		public Booking synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			return new Booking(
				((Number)getWithAlternativeIfNull(input,"NR",-1)).intValue(),
				(XDate)(synthesizer.synthesize(input.get("S"))),
				(XDate)(synthesizer.synthesize(input.get("E"))),
				((Number)getWithAlternativeIfNull(input,"ST",0)).intValue(),
				((Number)getWithAlternativeIfNull(input,"AS",-1)).intValue(),
				((Number)getWithAlternativeIfNull(input,"BK",-1)).intValue(),
				((Number)getWithAlternativeIfNull(input,"RB",-1)).intValue(),
				((Number)getWithAlternativeIfNull(input,"M",-1)).intValue(),
				((Number)getWithAlternativeIfNull(input,"SB",-1)).intValue(),
				PoolBooking.Role.valueOf(getWithAlternativeIfNull(input,"RL","UNRELATED")),
				((Number)getWithAlternativeIfNull(input,"RC",-1)).intValue(),
				(XDate)synthesizer.synthesize(input.get("PPS")),
				(String)(input.get("N")),
				(String)(input.get("P")),
				(MemberObject)(synthesizer.synthesize(getWithAlternativeIfNull(input,"MO",(MemberObject)null))),
				(QuickIntArray)(synthesizer.synthesize(getWithAlternativeIfNull(input,"OVER",(QuickIntArray)null))),
				(GeoCoordinate)(synthesizer.synthesize(getWithAlternativeIfNull(input,"SC",(GeoCoordinate)null)))
			);
		}
	}
	
	/**
	 * Positional BoSCaP form of a booking. The fields come in a fixed order and RL, RC and PPS
	 * form an optional tail.
	 */
	private static final class BookingBB extends DefaultBoSCaPBridge<Booking> {
		
		public BookingBB() {
			super(true);
		}

		@Override
		public String getID() {
			return "booking";
		}

		@Override
		public String getBoSCaPID() {
			return "b";
		}

		/**
		 * S and E must already be deconstructed into maps with a VALUE entry, since only that
		 * entry is written as the start and end token.
		 */
		@Override
		public void generateContent(Writer writer, Map<String,Object> inputdata,BoSCaPGenerator boscapgenerator) throws IOException {
			writer
				.append(((Map<Object,Object>)inputdata.get("S")).get("VALUE").toString())
				.append(" ")
				.append(((Map<Object,Object>)inputdata.get("E")).get("VALUE").toString())
				.append(" ")
				.append(getWithAlternativeIfNull(inputdata,"ST",0).toString())
				.append(" ")
			;
			// The name, prename and member object go through the generator, so null or nested
			// values get the generator's own encoding.
			boscapgenerator.generate(writer, inputdata.get("N"));
			writer.append(" ");
			boscapgenerator.generate(writer, inputdata.get("P"));
			writer.append(" ");
			boscapgenerator.generate(writer, inputdata.get("MO"));
			writer
				.append(" ")
				.append(getWithAlternativeIfNull(inputdata,"BK",-1).toString())
				.append(" ")
				.append(getWithAlternativeIfNull(inputdata,"RB",-1).toString())
				.append(" ")
				.append(getWithAlternativeIfNull(inputdata,"NR",-1).toString())
				.append(" ")
				.append(getWithAlternativeIfNull(inputdata,"AS",-1).toString())
				.append(" ")
				.append(getWithAlternativeIfNull(inputdata,"M",-1).toString())
				.append(" ")
			;
			// OVER is the last element written unconditionally.
			boscapgenerator.generate(writer, inputdata.get("OVER"));
			// The tail is written only if one of RL, RC or PPS is present; a booking with all of
			// them at default ends after OVER.
			if(inputdata.containsKey("RL") || inputdata.containsKey("RC") || inputdata.containsKey("PPS")) {
				writer.append(" ");
				boscapgenerator.generate(writer, inputdata.get("RL"));
				writer
					.append(" ")
					.append(getWithAlternativeIfNull(inputdata,"RC",-1).toString())
					.append(" ")
				;
				boscapgenerator.generate(writer, inputdata.get("PPS"));
			}
		}

		// FIXME really consider hints
		@Override
		protected Map<String,Object> parseContent(BoSCaPParser parser) {
			// Start and end come back as raw tokens wrapped in EDate and deconstructed, matching
			// the map form that generateContent reads VALUE from.
			Deconstructor deconstructor = new Deconstructor(parser.getHints());
			Map<String,Object> boscapmap = map()
				.add("S", deconstructor.deconstruct(new EDate(parser.getNextContent())))
				.add("E", deconstructor.deconstruct(new EDate(parser.getNextContent())))
				.get()
			;
			//part of the booking bean is optional - there may be an open group or an element
			BoSCaPToken token = parser.getNextToken();
			// Key order must match generateContent exactly. The loop stops at the group's close or
			// end token, so text that ends after OVER, or earlier, still parses and the missing
			// keys keep their defaults.
			for(String key : new String[] {"ST","N","P","MO","BK","RB","NR","AS","M","OVER","RL","RC","PPS"}) {
				// Each round consumes one token, so the position in the array gives the field a
				// token belongs to.
				if(token.isCloseOrEnd()) break;
				Object content = parser.parse(token);
				// Defaults are dropped as deconstruct drops them: ST when 0, every other key when
				// -1, and any null. Example: tokens `0 ... -1` for ST and BK add neither key,
				// while a BK of 7 is stored.
				if(content != null &&
						! ((content.equals(0) && "ST".equals(key)) ||
						(content.equals(-1) && ! "ST".equals(key)))) {
					boscapmap.put(key, content);
				}
				token = parser.getNextToken();
			}
			// skip any trailing elements
			while(! token.isCloseOrEnd()) {
				// Elements beyond the known keys are parsed and thrown away, so a group with extra
				// trailing fields ends without leaving tokens for the next reader.
				parser.parse(token);
				token = parser.getNextToken();
			}
			return boscapmap;
		}
	}
	
	/**
	 * List handling comes from ListConsolidator; only the list type and ID are given.
	 */
	private static final class BookingListCons extends ListConsolidator<BookingList> {

		@Override
		public Class<BookingList> getConsolidatingClass() {
			return BookingList.class;
		}

		@Override
		public String getID() {
			return "bookinglist";
		}
	}
	
	/**
	 * Generic list bridge; booking lists appear under the BoSCaP ID "bv".
	 */
	private static final class BookingListBB extends BaseBoSCaPBridges.ListBoSCaPBridge<BookingList> {

		@Override
		public String getID() {
			return "bookinglist";
		}

		@Override
		public String getBoSCaPID() {
			return "bv";
		}
	}
	
	/**
	 * Trip start and end are required. Kilometre and reference fields default to -1, driven km
	 * (DKM) and INFO to 0, and the data-ok flag (OK) to true.
	 */
	private static final class TripCons extends AbstractConsolidator<Trip> {

		@Override
		public Class<Trip> getConsolidatingClass() {
			return Trip.class;
		}

		@Override
		public String getID() {
			return "trip";
		}

		/**
		 * Fields equal to their default are left out. Example: a trip with start km 1000, end km
		 * 1120 and driven km 120 gives S, E, SKM, EKM and DKM only.
		 */
		@Override
		public Map<String,Object> deconstruct(Trip consolidatableobject, Deconstructor deconstructor) {
			return map()
				.add("S", deconstructor.deconstruct(consolidatableobject.getUseStart()))
				.add("E", deconstructor.deconstruct(consolidatableobject.getUseEnd()))
				.addIfNotDefault("SKM", consolidatableobject.getStartKm(), -1)
				.addIfNotDefault("EKM", consolidatableobject.getEndKm(), -1)
				.addIfNotDefault("DKM", consolidatableobject.getDrivenKm(), 0)
				.addIfNotDefault("OK", consolidatableobject.getDataOK(), true)
				.addIfNotDefault("USKM",consolidatableobject.getUserStartKm(),-1)
				.addIfNotDefault("UEKM",consolidatableobject.getUserEndKm(),-1)
				.addIfNotDefault("ASKM",consolidatableobject.getAdminStartKm(),-1)
				.addIfNotDefault("AEKM",consolidatableobject.getAdminEndKm(),-1)
				.addIfNotDefault("ADKM",consolidatableobject.getAdminDrivenKm(),-1)
				.addIfNotDefault("GDKM",consolidatableobject.getGpsDrivenKm(),-1)
				.addIfNotDefault("DSKM",consolidatableobject.getDerivedstartkm(),-1)
				.addIfNotDefault("REL",consolidatableobject.getRelevanceType(),-1)
				.addIfNotDefault("INFO", consolidatableobject.getInfo(), 0)
				.get()
			;
		}

		/**
		 * The constructor takes INFO right after OK, not in the key order of deconstruct, so the
		 * argument order here must follow the constructor.
		 */
		@Override
		public Trip synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			return new Trip(
					(XDate)(synthesizer.synthesize(input.get("S"))),
					(XDate)(synthesizer.synthesize(input.get("E"))),
					((Number)getWithAlternativeIfNull(input,"SKM",-1)).intValue(),
					((Number)getWithAlternativeIfNull(input,"EKM",-1)).intValue(),
					((Number)getWithAlternativeIfNull(input,"DKM",0)).intValue(),
					((Boolean)getWithAlternativeIfNull(input,"OK",true)).booleanValue(),
					((Number)getWithAlternativeIfNull(input,"INFO",0)).intValue(),
					((Number)getWithAlternativeIfNull(input,"USKM",-1)).intValue(),
					((Number)getWithAlternativeIfNull(input,"UEKM",-1)).intValue(),
					((Number)getWithAlternativeIfNull(input,"ASKM",-1)).intValue(),
					((Number)getWithAlternativeIfNull(input,"AEKM",-1)).intValue(),
					((Number)getWithAlternativeIfNull(input,"ADKM",-1)).intValue(),
					((Number)getWithAlternativeIfNull(input,"GDKM",-1)).intValue(),
					((Number)getWithAlternativeIfNull(input,"DSKM",-1)).intValue(),
					((Number)getWithAlternativeIfNull(input,"REL",-1)).intValue()
			);
		}
	}
	
	/**
	 * Positional BoSCaP form: S and E, then twelve values that are always written, then INFO only
	 * when present.
	 */
	private static final class TripBB extends DefaultBoSCaPBridge<Trip> {
		
		public TripBB() {
			super(true);
		}

		@Override
		public String getID() {
			return "trip";
		}

		@Override
		public String getBoSCaPID() {
			return "trip";
		}

		/**
		 * S and E go through the generator, and parseContent reads them back with parser.parse()
		 * in the same order.
		 */
		@Override
		public void generateContent(Writer writer, Map<String,Object> map, BoSCaPGenerator boscapgenerator) throws IOException {
			boscapgenerator.generate(writer, map.get("S"));
			writer.append(" ");
			boscapgenerator.generate(writer, map.get("E"));
			// Defaults are written out so every position is filled. Only INFO, the last field, may
			// be missing from the text.
			writer
				.append(" ")
				.append(getWithAlternativeIfNull(map,"SKM",-1).toString())
				.append(" ")
				.append(getWithAlternativeIfNull(map,"EKM",-1).toString())
				.append(" ")
				.append(getWithAlternativeIfNull(map,"DKM",0).toString())
				.append(" ")
				.append(getWithAlternativeIfNull(map,"OK",true).toString())
				.append(" ")
				.append(getWithAlternativeIfNull(map,"USKM",-1).toString())
				.append(" ")
				.append(getWithAlternativeIfNull(map,"UEKM",-1).toString())
				.append(" ")
				.append(getWithAlternativeIfNull(map,"ASKM",-1).toString())
				.append(" ")
				.append(getWithAlternativeIfNull(map,"AEKM",-1).toString())
				.append(" ")
				.append(getWithAlternativeIfNull(map,"ADKM",-1).toString())
				.append(" ")
				.append(getWithAlternativeIfNull(map,"GDKM",-1).toString())
				.append(" ")
				.append(getWithAlternativeIfNull(map,"DSKM",-1).toString())
				.append(" ")
				.append(getWithAlternativeIfNull(map,"REL",-1).toString())
			;
			// INFO is written only if the map holds it, which after deconstruct means it is not 0.
			if(map.containsKey("INFO")) {
				writer.append(" ").append(map.get("INFO").toString());
			}
		}

		/**
		 * Rebuilds the trip map from positional text, dropping defaults as TripCons.deconstruct
		 * does.
		 */
		@Override
		protected Map<String,Object> parseContent(BoSCaPParser parser) {
			Map<String,Object> map = map()
				.add("S", parser.parse())
				.add("E", parser.parse())
				.get()
			;
			// The loop stops at the group's close or end token, so the optional INFO and any
			// fields missing from shorter text are simply not added.
			BoSCaPToken token = parser.getNextToken();
			// Key order must match generateContent, with INFO last.
			for(String key : new String[] {"SKM","EKM","DKM","OK","USKM","UEKM","ASKM","AEKM","ADKM","GDKM","DSKM","REL","INFO"}) {
				if(token.isCloseOrEnd()) break;
				Object content = parser.parse(token);
				// Each key is compared with its own default: DKM and INFO with 0, OK with true,
				// all others with -1. Example: SKM `-1` is dropped, DKM `0` is dropped, but SKM
				// `0` is kept.
				if(content != null &&
						! ((content.equals(0) && "DKM".equals(key)) ||
						(content.equals(true) && "OK".equals(key)) ||
						(content.equals(0) && "INFO".equals(key)) ||
						(content.equals(-1) && ! "DKM".equals(key) && ! "OK".equals(key) && ! "INFO".equals(key)))) {
					map.put(key, content);
				}
				token = parser.getNextToken();
			}
			return map;
		}
	}
	
	/**
	 * Stores the admin number and the queues. Synthesize expects QUEUES to come back as a list of
	 * maps.
	 */
	private static final class TaskQueueHandlerCons extends AbstractConsolidator<TaskQueueHandler> {

		@Override
		public Class<TaskQueueHandler> getConsolidatingClass() {
			return TaskQueueHandler.class;
		}

		@Override
		public String getID() {
			return "taskqueues";
		}

		/**
		 * getQueues() is copied into an ArrayList first, so the deconstructor always receives a
		 * List whatever collection type the handler returns.
		 */
		@Override
		public Map<String,Object> deconstruct(TaskQueueHandler consolidatableobject, Deconstructor deconstructor) {
			return map()
				.add("ADMIN", consolidatableobject.getAdminNr())
				.add("QUEUES",deconstructor.deconstruct(new ArrayList<>(consolidatableobject.getQueues())))
				.get();
		}

		/**
		 * ADMIN is required; the queues are synthesized and cast to a list of maps without
		 * checking.
		 */
		@Override
		public TaskQueueHandler synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			return new TaskQueueHandler(
				((Number)input.get("ADMIN")).intValue(),
				(List<Map<String,Object>>)(synthesizer.synthesize(input.get("QUEUES")))
			);
		}
	}
	
	/**
	 * Only the queue list is written to BoSCaP text; the admin number is not.
	 */
	private static final class TaskQueueHandlerBB extends DefaultBoSCaPBridge<TaskQueueHandler> {
		
		public TaskQueueHandlerBB() {
			super(true);
		}

		@Override
		public String getID() {
			return "taskqueues";
		}

		@Override
		public String getBoSCaPID() {
			return "tqh";
		}

		/**
		 * QUEUES may arrive as a map holding its list under DATA; in that case only the inner list
		 * is written.
		 */
		@SuppressWarnings("SuspiciousMethodCalls")
		@Override
		public void generateContent(Writer writer, Map<String,Object> map, BoSCaPGenerator boscapgenerator) throws IOException {
			Object o = map.get("QUEUES");
			if(o instanceof Map) {
				o = ((Map<?,?>)o).get("DATA");
			}
			boscapgenerator.generateAnyListContent(writer, (List<Object>) o);
		}

		/**
		 * The admin number is not present in the text, so parsing puts 0 in its place and reads
		 * the queue list.
		 */
		@Override
		protected Map<String,Object> parseContent(BoSCaPParser parser) {
			return map()
				.add("ADMIN",0)
				.add("QUEUES", parser.parseToList(new LinkedList<Object>()))
				.get()
			;
		}
	}
	
	/**
	 * The numeric message type travels as a symbol under "*T", mapped through MessageTypeSymbols;
	 * the four references default to -1.
	 */
	private static final class MessageInputEventCons extends AbstractConsolidator<MessageInputEvent> {

		@Override
		public Class<MessageInputEvent> getConsolidatingClass() {
			return MessageInputEvent.class;
		}

		@Override
		public String getID() {
			return "messageinput";
		}

		/**
		 * DATA may be any object the deconstructor handles, and it is left out when it
		 * deconstructs to null.
		 */
		@Override
		public Map<String,Object> deconstruct(MessageInputEvent consolidatableobject, Deconstructor deconstructor) {
			return map()
				.add("*T", MessageTypeSymbols.instance.numericToSymbol(consolidatableobject.type))
				.addIfNotDefault("REF1", consolidatableobject.ref1, -1)
				.addIfNotDefault("REF2", consolidatableobject.ref2, -1)
				.addIfNotDefault("REC", consolidatableobject.receiver, -1)
				.addIfNotDefault("CREA", consolidatableobject.creator, -1)
				.addIfNotNull("DATA", deconstructor.deconstruct(consolidatableobject.data))
				.get()
			;
		}

		/**
		 * symbolToNumeric reverses the "*T" symbol; DATA is synthesized without a type check.
		 */
		@Override
		public MessageInputEvent synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			return new MessageInputEvent(
				MessageTypeSymbols.instance.symbolToNumeric((String)input.get("*T")),
				((Number)getWithAlternativeIfNull(input,"REF1",-1)).intValue(),
				((Number)getWithAlternativeIfNull(input,"REF2",-1)).intValue(),
				((Number)getWithAlternativeIfNull(input,"REC",-1)).intValue(),
				((Number)getWithAlternativeIfNull(input,"CREA",-1)).intValue(),
				synthesizer.synthesize(input.get("DATA"))
			);
		}
	}
	
	/**
	 * Positional BoSCaP form: numeric type, REF1, REF2, REC and CREA, then DATA.
	 */
	private static final class MessageInputEventBB extends DefaultBoSCaPBridge<MessageInputEvent> {

		@Override
		public String getID() {
			return "messageinput";
		}

		@Override
		public String getBoSCaPID() {
			return "mie";
		}

		/**
		 * The type is written as its number, not as its symbol, so the text depends on
		 * MessageTypeSymbols mapping the same way on both sides.
		 */
		@Override
		public void generateContent(Writer writer, Map<String,Object> map, BoSCaPGenerator boscapgenerator) throws IOException {
			writer.append(Integer.toString(MessageTypeSymbols.instance.symbolToNumeric((String)map.get("*T"))))
				.append(" ")
				.append(getWithAlternativeIfNull(map,"REF1",-1).toString())
				.append(" ")
				.append(getWithAlternativeIfNull(map,"REF2",-1).toString())
				.append(" ")
				.append(getWithAlternativeIfNull(map,"REC",-1).toString())
				.append(" ")
				.append(getWithAlternativeIfNull(map,"CREA",-1).toString())
				.append(" ")
			;
			boscapgenerator.generate(writer, map.get("DATA"));
		}

		/**
		 * Reads the five numbers in write order, turns the type back into its symbol, drops -1
		 * references and keeps DATA unless it parses to null.
		 */
		@Override
		protected Map<String,Object> parseContent(BoSCaPParser parser) {
			return map()
				.add("*T", MessageTypeSymbols.instance.numericToSymbol(Integer.parseInt(parser.getNextContent())))
				.addIfNotDefault("REF1",Integer.parseInt(parser.getNextContent()),-1)
				.addIfNotDefault("REF2",Integer.parseInt(parser.getNextContent()),-1)
				.addIfNotDefault("REC",Integer.parseInt(parser.getNextContent()),-1)
				.addIfNotDefault("CREA",Integer.parseInt(parser.getNextContent()),-1)
				.addIfNotNull("DATA", parser.parse())
				.get()
			;
		}
	}
	
	/**
	 * Like MessageInputEvent but with a scheduled time (AT), a repeat flag defaulting to false,
	 * and FLAGS, which is always present.
	 */
	private static final class RuleChangeEventCons extends AbstractConsolidator<RuleChangeEvent> {

		@Override
		public Class<RuleChangeEvent> getConsolidatingClass() {
			return RuleChangeEvent.class;
		}

		@Override
		public String getID() {
			return "rulechange";
		}

		/**
		 * AT is left out when it deconstructs to null, and REP only when false.
		 */
		@Override
		public Map<String,Object> deconstruct(RuleChangeEvent consolidatableobject, Deconstructor deconstructor) {
			return map()
				.add("*T", MessageTypeSymbols.instance.numericToSymbol(consolidatableobject.type))
				.addIfNotDefault("REF1", consolidatableobject.ref1, -1)
				.addIfNotDefault("REF2", consolidatableobject.ref2, -1)
				.addIfNotDefault("REC", consolidatableobject.receiver, -1)
				.addIfNotNull("AT", deconstructor.deconstruct(consolidatableobject.attime))
				.addIfNotDefault("REP", consolidatableobject.isrepeating, false)
				.add("FLAGS", consolidatableobject.messageflags)
				.get()
			;
		}

		/**
		 * FLAGS has no default and must be present. A missing REP gives false.
		 */
		@Override
		public RuleChangeEvent synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			return new RuleChangeEvent(
				MessageTypeSymbols.instance.symbolToNumeric((String)input.get("*T")),
				((Number)getWithAlternativeIfNull(input,"REF1",-1)).intValue(),
				((Number)getWithAlternativeIfNull(input,"REF2",-1)).intValue(),
				((Number)getWithAlternativeIfNull(input,"REC",-1)).intValue(),
				(XDate)(synthesizer.synthesize(input.get("AT"))),
				((Boolean)getWithAlternativeIfNull(input,"REP",false)).booleanValue(),
				((Number)input.get("FLAGS")).intValue()
			);
		}
	}
	
	/**
	 * Positional BoSCaP form: type number, REF1, REF2, REC, AT, REP, FLAGS.
	 */
	private static final class RuleChangeEventBB extends DefaultBoSCaPBridge<RuleChangeEvent> {

		@Override
		public String getID() {
			return "rulechange";
		}

		@Override
		public String getBoSCaPID() {
			return "rce";
		}

		/**
		 * REP is written as text from toString(), so a Boolean comes out as true or false.
		 */
		@Override
		public void generateContent(Writer writer, Map<String,Object> map, BoSCaPGenerator boscapgenerator) throws IOException {
			writer.append(Integer.toString(MessageTypeSymbols.instance.symbolToNumeric((String)map.get("*T"))))
				.append(" ")
				.append(getWithAlternativeIfNull(map,"REF1",-1).toString())
				.append(" ")
				.append(getWithAlternativeIfNull(map,"REF2",-1).toString())
				.append(" ")
				.append(getWithAlternativeIfNull(map,"REC",-1).toString())
				.append(" ")
			;
			boscapgenerator.generate(writer, map.get("AT"));
			writer
				.append(" ")
				.append(getWithAlternativeIfNull(map,"REP",false).toString())
				.append(" ")
				.append(map.get("FLAGS").toString())
			;
		}

		/**
		 * Reads the seven positions in write order.
		 */
		@Override
		protected Map<String,Object> parseContent(BoSCaPParser parser) {
			// REP uses Boolean.parseBoolean, so any token other than true (in any letter case)
			// reads as false and is then dropped as the default.
			return map()
				.add("*T", MessageTypeSymbols.instance.numericToSymbol(Integer.parseInt(parser.getNextContent())))
				.addIfNotDefault("REF1", Integer.parseInt(parser.getNextContent()), -1)
				.addIfNotDefault("REF2", Integer.parseInt(parser.getNextContent()), -1)
				.addIfNotDefault("REC", Integer.parseInt(parser.getNextContent()), -1)
				.addIfNotNull("AT",parser.parse())
				.addIfNotDefault("REP", Boolean.parseBoolean(parser.getNextContent()), false) //HINT ok?
				.add("FLAGS",Integer.parseInt(parser.getNextContent()))
				.get()
			;
		}
	}
	
	/**
	 * Encodes the expressions listed in ChildlessType: the type name goes in "*T" and the
	 * expression's own parameters are added next to it.
	 */
	private static final class ChildlessExprCons extends AbstractConsolidator<ChildlessExpr> {

		@Override
		public Class<ChildlessExpr> getConsolidatingClass() {
			return ChildlessExpr.class;
		}

		@Override
		public String getID() {
			return "childlessexpr";
		}

		/**
		 * Only objects whose exact class appears in childlesstypes can be encoded; for any other
		 * class the lookup is null and toString() throws.
		 */
		@Override
		public Map<String,Object> deconstruct(ChildlessExpr consolidatableobject, Deconstructor deconstructor) {
			return map()
				.add("*T", childlesstypes.get(consolidatableobject.getClass()).toString())
				.addAllIfNotNull(consolidatableobject.getParams(), deconstructor)
				.get()
			;
		}

		/**
		 * Resolves "*T" to its enum constant, takes its class, and calls the public Map
		 * constructor by reflection with the synthesized map.
		 */
		@Override
		public ChildlessExpr synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			try {
				return (ChildlessExpr)(
					Enum.valueOf(ChildlessType.class,(String)(input.get("*T")))
					.forClass().getConstructor(Map.class).newInstance(synthesizer.synthesizeMapContent(input))
				);
			} catch(Exception wr) {
				// Any failure returns null after the stack trace is printed: an unknown or missing
				// "*T", a class without a Map constructor, or a constructor that throws.
				wr.printStackTrace();
				return null;
			}
		}
	}
	
	/**
	 * In BoSCaP text the type travels as its number, followed by the remaining entries.
	 */
	private static final class ChildlessExprBB extends DefaultBoSCaPBridge<ChildlessExpr> {

		@Override
		public String getID() {
			return "childlessexpr";
		}

		@Override
		public String getBoSCaPID() {
			return "clxpr";
		}

		/**
		 * Writes the ChildlessType number and a space, then has the generator write the map; the
		 * call receives "h" and "*T" as further arguments.
		 */
		@Override
		public void generateContent(Writer writer, Map<String,Object> map, BoSCaPGenerator boscapgenerator) throws IOException {
			writer
				.append(Integer.toString(Enum.valueOf(ChildlessType.class,(String)map.get("*T")).numeric()))
				.append(" ")
			;
			// The map written here still holds "*T" in the caller's map; parseContent rebuilds it
			// from the number.
			boscapgenerator.generateAnyStringKeyMap(writer, "h", map, BoSCaPGenerator.MapMode.STRINGKEY, "*T");
		}

		@Override
		protected Map<String,Object> parseContent(BoSCaPParser parser) {
			/* HINT OK? WRITERTOSTRINGBUFFER? */
			String type = childlesstypesbyboscapnr.get(Integer.parseInt(parser.getNextContent())).toString();
			// The type number must be known to childlesstypesbyboscapnr; otherwise the lookup is
			// null and toString() throws. The next parsed value must be a map.
			@SuppressWarnings("rawtypes")
			Map parameters = (Map<Object,Object>)(parser.parse());
			// "*T" goes in first, then the parsed parameters are merged on top of it.
			Map<String,Object> result = map().add("*T", type).get();
			result.putAll(parameters);
			return result;
		}
	}
	
	/**
	 * The constant kind goes in "*T" from the exact class, with NAME and VALUE beside it.
	 */
	private static final class ChildlessConstantsCons extends AbstractConsolidator<ChildlessConstants> {

		@Override
		public Class<ChildlessConstants> getConsolidatingClass() {
			return ChildlessConstants.class;
		}

		@Override
		public String getID() {
			return "childlessconst";
		}

		/**
		 * NAME is stored as it is; VALUE goes through the deconstructor. Either is left out when
		 * null.
		 */
		@Override
		public Map<String,Object> deconstruct(ChildlessConstants consolidatableobject, Deconstructor deconstructor) {
			return map()
				.add("*T", childlessconstanttypes.get(consolidatableobject.getClass()).toString())
				.addIfNotNull("NAME", consolidatableobject.getName())
				.addIfNotNull("VALUE", deconstructor.deconstruct(consolidatableobject.getValue()))
				.get()
			;
		}

		/**
		 * Calls the (String, Object) constructor of the class given by "*T" by reflection. NAME is
		 * passed raw and VALUE synthesized; any failure prints the stack trace and returns null.
		 */
		@Override
		public ChildlessConstants synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			try {
				return (ChildlessConstants)(
					Enum.valueOf(ChildlessConstantType.class,(String)(input.get("*T")))
					.forClass().getConstructor(String.class,Object.class).newInstance(
						input.get("NAME"),
						synthesizer.synthesize(input.get("VALUE"))
					)
				);
			} catch(Exception wr) {
				wr.printStackTrace();
				return null;
			}
		}
	}
	
	/**
	 * Positional BoSCaP form: constant-kind number, NAME, VALUE.
	 */
	private static final class ChildlessConstantsBB extends DefaultBoSCaPBridge<ChildlessConstants> {

		@Override
		public String getID() {
			return "childlessconst";
		}

		@Override
		public String getBoSCaPID() {
			return "clcs";
		}

		/**
		 * The kind name is turned into its number, so "*T" must name a ChildlessConstantType
		 * constant.
		 */
		@Override
		public void generateContent(Writer writer, Map<String,Object> map, BoSCaPGenerator boscapgenerator) throws IOException {
			writer
				.append(Integer.toString(Enum.valueOf(ChildlessConstantType.class,(String)map.get("*T")).numeric()))
				.append(" ")
			;
			boscapgenerator.generate(writer, map.get("NAME"));
			writer.append(" ");
			boscapgenerator.generate(writer, map.get("VALUE"));
		}

		/**
		 * The number must be known to childlessconstanttypesbyboscapnr. NAME is read as raw
		 * content and VALUE is fully parsed, matching how each was written.
		 */
		@Override
		protected Map<String,Object> parseContent(BoSCaPParser parser) {
			/* HINT OK? WRITERTOSTRINGBUFFER? */
			return map()
				.add("*T", childlessconstanttypesbyboscapnr.get(Integer.parseInt(parser.getNextContent())).toString())
				.addIfNotNull("NAME", parser.getNextContent())
				.addIfNotNull("VALUE", parser.parse())
				.get()
			;
		}
	}
	
	/**
	 * Wraps a single VALUE entry holding the deconstructed content of the date.
	 */
	private static final class DynamicDateCons extends AbstractConsolidator<DynamicDate> {

		@Override
		public Class<DynamicDate> getConsolidatingClass() {
			return DynamicDate.class;
		}

		@Override
		public String getID() {
			return "ddate";
		}

		@Override
		public Map<String,Object> deconstruct(DynamicDate consolidatableobject, Deconstructor deconstructor) {
			return map().add("VALUE", deconstructor.deconstruct(consolidatableobject.getValue())).get();
		}

		@Override
		public DynamicDate synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			// Casting to Object picks the constructor overload that takes Object, whatever type
			// the synthesized value has.
			return new DynamicDate((Object) synthesizer.synthesize(input.get("VALUE")));
		}
	}
	
	/**
	 * The BoSCaP form is just the VALUE element.
	 */
	private static final class DynamicDateBB extends DefaultBoSCaPBridge<DynamicDate> {

		@Override
		public String getID() {
			return "ddate";
		}

		@Override
		public String getBoSCaPID() {
			return "dd";
		}

		@Override
		public void generateContent(Writer writer, Map<String,Object> map, BoSCaPGenerator boscapgenerator) throws IOException {
			boscapgenerator.generate(writer, map.get("VALUE"));
		}

		@Override
		protected Map<String,Object> parseContent(BoSCaPParser parser) {
			return map().add("VALUE", parser.parse()).get();
		}
	}
	
	/**
	 * TABLE carries the table type as a symbol through TableTypeHolder. ROW is required, and the
	 * two description strings are optional.
	 */
	private static final class EntityReferenceCons extends AbstractConsolidator<EntityReference> {

		@Override
		public Class<EntityReference> getConsolidatingClass() {
			return EntityReference.class;
		}

		@Override
		public String getID() {
			return "entityreference";
		}

		/**
		 * Descriptions that deconstruct to null are left out; TABLE and ROW are always written.
		 */
		@Override
		public Map<String,Object> deconstruct(EntityReference consolidatableobject, Deconstructor deconstructor) {
			return map()
				.add("TABLE", TableTypeHolder.instance.numericToSymbol(consolidatableobject.getTableType()))
				.add("ROW", consolidatableobject.getRowIndex())
				.addIfNotNull("DESCR", deconstructor.deconstruct(consolidatableobject.getDescription()))
				.addIfNotNull("BDESCR", deconstructor.deconstruct(consolidatableobject.getBindingEntityDescription()))
				.get()
			;
		}

		/**
		 * TABLE must be a known symbol and ROW must be present. The descriptions may be missing,
		 * which passes null.
		 */
		@Override
		public EntityReference synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			// TODO consider possible default values
			return new EntityReference(
					TableTypeHolder.instance.symbolToNumeric((String)input.get("TABLE")),
					((Number)input.get("ROW")).intValue(),
					(String)(synthesizer.synthesize(input.get("DESCR"))),
					(String)(synthesizer.synthesize(input.get("BDESCR")))
			);
		}
	}
	
	/**
	 * Positional BoSCaP form: table number, row, DESCR, BDESCR.
	 */
	private static final class EntityReferenceBB extends DefaultBoSCaPBridge<EntityReference> {

		@Override
		public String getID() {
			return "entityreference";
		}

		@Override
		public String getBoSCaPID() {
			return "eref";
		}

		/**
		 * The table type is written as its number; symbol and number must map the same way on both
		 * sides.
		 */
		@Override
		public void generateContent(Writer writer, Map<String,Object> map, BoSCaPGenerator boscapgenerator) throws IOException {
			writer
				.append(Integer.toString(TableTypeHolder.instance.symbolToNumeric((String)map.get("TABLE"))))
				.append(" ")
				.append(map.get("ROW").toString())
				.append(" ")
			;
			boscapgenerator.generate(writer, map.get("DESCR"));
			writer.append(" ");
			boscapgenerator.generate(writer, map.get("BDESCR"));
		}

		/**
		 * Reads the four positions in write order. The descriptions are parsed as full elements so
		 * null or quoted values come back as written.
		 */
		@Override
		protected Map<String,Object> parseContent(BoSCaPParser parser) {
			// TODO consider multiple hints or use "*T"?
			return map().add("TABLE", TableTypeHolder.instance.numericToSymbol(Integer.parseInt(parser.getNextContent())))
				.add("ROW", Integer.parseInt(parser.getNextContent()))
				.addIfNotNull("DESCR", parser.parse())
				.addIfNotNull("BDESCR", parser.parse())
				.get()
			;
		}
	}
	
	/**
	 * Extends the entity-reference fields with who inserted and removed the binding, and when. The
	 * person numbers default to -1.
	 */
	private static final class TaskBindingCons extends AbstractConsolidator<TaskBinding> {

		@Override
		public Class<TaskBinding> getConsolidatingClass() {
			return TaskBinding.class;
		}

		@Override
		public String getID() {
			return "taskbinding";
		}

		/**
		 * Names and timestamps are left out when null, and the inserter and remover numbers when
		 * -1.
		 */
		@Override
		public Map<String,Object> deconstruct(TaskBinding consolidatableobject, Deconstructor deconstructor) {
			return map()
				.add("TABLE", TableTypeHolder.instance.numericToSymbol(consolidatableobject.getTableType()))
				.add("ROW", consolidatableobject.getRowIndex())
				.addIfNotNull("DESCR", deconstructor.deconstruct(consolidatableobject.getDescription()))
				.addIfNotNull("BDESCR", deconstructor.deconstruct(consolidatableobject.getBindingEntityDescription()))
				.addIfNotDefault("INSERTER", consolidatableobject.getInserter(), -1)
				.addIfNotNull("INSERTERNAME", consolidatableobject.getInserterName())
				.addIfNotNull("INSERTED", deconstructor.deconstruct(consolidatableobject.getInserted()))
				.addIfNotDefault("REMOVER", consolidatableobject.getRemover(), -1)
				.addIfNotNull("REMOVERNAME", consolidatableobject.getRemoverName())
				.addIfNotNull("REMOVED", deconstructor.deconstruct(consolidatableobject.getRemoved()))
				.get()
			;
		}

		/**
		 * The argument order follows the TaskBinding constructor: reference fields first, then the
		 * inserter triple, then the remover triple.
		 */
		@Override
		public TaskBinding synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			return new TaskBinding(
					TableTypeHolder.instance.symbolToNumeric((String)input.get("TABLE")),
					((Number)input.get("ROW")).intValue(),
					(String)(synthesizer.synthesize(input.get("DESCR"))),
					(String)(synthesizer.synthesize(input.get("BDESCR"))),
					((Number)getWithAlternativeIfNull(input,"INSERTER",-1)).intValue(),
					(String)(input.get("INSERTERNAME")),
					(XDate)(synthesizer.synthesize(input.get("INSERTED"))),
					((Number)getWithAlternativeIfNull(input,"REMOVER",-1)).intValue(),
					(String)(input.get("REMOVERNAME")),
					(XDate)(synthesizer.synthesize(input.get("REMOVED")))
			);
		}
	}
	
	/**
	 * Positional BoSCaP form: table number, row, DESCR, then the inserter's number, name and time,
	 * then the remover's.
	 */
	private static final class TaskBindingBB extends DefaultBoSCaPBridge<TaskBinding> {

		@Override
		public String getID() {
			return "taskbinding";
		}

		@Override
		public String getBoSCaPID() {
			return "tabi";
		}

		/**
		 * The inserter and remover numbers are written out even at -1, so every position is
		 * present for parseContent.
		 */
		@Override
		public void generateContent(Writer writer, Map<String,Object> map, BoSCaPGenerator boscapgenerator) throws IOException {
			writer
				.append(Integer.toString(TableTypeHolder.instance.symbolToNumeric((String)map.get("TABLE"))))
				.append(" ")
				.append(map.get("ROW").toString())
				.append(" ")
			;
			boscapgenerator.generate(writer, map.get("DESCR"));
			writer
				.append(" ")
				.append(getWithAlternativeIfNull(map,"INSERTER",-1).toString())
				.append(" ")
			;
			boscapgenerator.generate(writer, map.get("INSERTERNAME"));
			writer.append(" ");
			boscapgenerator.generate(writer, map.get("INSERTED"));
			writer
				.append(" ")
				.append(getWithAlternativeIfNull(map,"REMOVER",-1).toString())
				.append(" ")
			;
			boscapgenerator.generate(writer, map.get("REMOVERNAME"));
			writer.append(" ");
			boscapgenerator.generate(writer, map.get("REMOVED"));
		}

		/**
		 * Reads the same positions in write order. The inserter and remover numbers come from
		 * parser.parse() rather than Integer.parseInt, and -1 is dropped as the default.
		 */
		@Override
		protected Map<String,Object> parseContent(BoSCaPParser parser) {
			// TODO consider multiple hints or use "*T"?
			return map().add("TABLE", TableTypeHolder.instance.numericToSymbol(Integer.parseInt(parser.getNextContent())))
				.add("ROW", Integer.parseInt(parser.getNextContent()))
				.addIfNotNull("DESCR", parser.parse())
				.addIfNotDefault("INSERTER", parser.parse(), -1)
				.addIfNotNull("INSERTERNAME", parser.parse())
				.addIfNotNull("INSERTED", parser.parse())
				.addIfNotDefault("REMOVER", parser.parse(), -1)
				.addIfNotNull("REMOVERNAME", parser.parse())
				.addIfNotNull("REMOVED", parser.parse())
				.get()
			;
		}
	}
	
	/**
	 * Stores a type number and a key; for type 4 it also stores the class name of the symbol
	 * holder, so that holder can be recreated on synthesis.
	 */
	private static final class TypeReferenceCons extends AbstractConsolidator<TypeReference> {

		@Override
		public Class<TypeReference> getConsolidatingClass() {
			return TypeReference.class;
		}

		@Override
		public String getID() {
			return "typeref";
		}

		/**
		 * For type 4, getChatSymbolHolder() must not be null. For other types CLASS evaluates to
		 * null and is left out.
		 */
		@Override
		public Map<String,Object> deconstruct(TypeReference consolidatableobject, Deconstructor deconstructor) {
			// type 4 references carry a symbol holder, whose class is stored as well
			return map()
				.add("TYPE", consolidatableobject.getType())
				.add("KEY",consolidatableobject.getKey())
				.addIfNotNull("CLASS", consolidatableobject.getType() == 4 ? consolidatableobject.getChatSymbolHolder().getClass().getName() : null)
				.get()
			;
		}

		/**
		 * Type 4 recreates the symbol holder from CLASS; every other type uses the (key, type)
		 * constructor.
		 */
		@Override
		public TypeReference synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			// TODO consider possible defaults
			int type = ((Number)input.get("TYPE")).intValue();
			// Any failure in the reflective path below prints the stack trace and returns null.
			if(type == 4) {
				try {
					// The class is loaded with this class's loader without being initialised.
					// asSubclass throws ClassCastException unless it is a ChatSymbolHolder, and it
					// needs a public no-argument constructor.
					Class<? extends ChatSymbolHolder> holderclass = Class.forName(
							(String)input.get("CLASS"),
							false,
							EBuSConsolidators.class.getClassLoader()
					).asSubclass(ChatSymbolHolder.class);
					return new TypeReference(
							(String)input.get("KEY"),
							holderclass.getConstructor().newInstance()
					);
				} catch(Exception wr) {
					wr.printStackTrace();
					return null;
				}
			} else {
				// Non-holder references need only KEY and TYPE.
				return new TypeReference(
							(String)input.get("KEY"),
							type
				);
			}
		}
	}
	
	/**
	 * Positional BoSCaP form: TYPE, KEY, then CLASS only when present.
	 */
	private static final class TypeReferenceBB extends DefaultBoSCaPBridge<TypeReference> {
		
		public TypeReferenceBB() {
			super(true);
		}

		@Override
		public String getID() {
			return "typeref";
		}

		@Override
		public String getBoSCaPID() {
			return "tref";
		}

		/**
		 * TYPE must be a Number; it is written through toString().
		 */
		@Override
		public void generateContent(Writer writer, Map<String,Object> map, BoSCaPGenerator boscapgenerator) throws IOException {
			writer.append(((Number)map.get("TYPE")).toString())
				.append(" ");
			boscapgenerator.generate(writer, map.get("KEY"));
			// CLASS is present only for type-4 references, so other references end after KEY.
			if(map.containsKey("CLASS")) {
				writer.append(" ");
				boscapgenerator.generate(writer, map.get("CLASS"));
			}
		}

		/**
		 * Reads TYPE and KEY, then peeks at one more token to see whether a CLASS element follows.
		 */
		@Override
		protected Map<String,Object> parseContent(BoSCaPParser parser) {
			Map<String,Object> result = map()
				.add("TYPE", Integer.parseInt(parser.getNextContent()))
				.add("KEY", parser.parse())
				.get()
			;
			// The token read here is either the group's close or end, or the start of the CLASS
			// element.
			BoSCaPToken token = parser.getNextToken();
			if(! token.isCloseOrEnd()) {
				result.put("CLASS", parser.parse(token));
				// After reading CLASS the parser is moved past the group's close; in the other
				// branch the close token was already taken by getNextToken.
				parser.closeGroup();
			}
			return result;
		}
	}
	
	/**
	 * PoolBooking supplies its own map through toGJSAMap() and is rebuilt from the synthesized map
	 * by its constructor.
	 */
	private static final class PoolBookingCons extends AbstractConsolidator<PoolBooking> {
		
		@Override
		public Class<PoolBooking> getConsolidatingClass() {
			return PoolBooking.class;
		}

		@Override
		public String getID() {
			return "poolbooking";
		}

		/**
		 * All entries of toGJSAMap() go through addAllIfNotNull with the deconstructor.
		 */
		@Override
		public Map<String, Object> deconstruct(PoolBooking consolidatableobject, Deconstructor deconstructor) {
			return map().addAllIfNotNull(
				consolidatableobject.toGJSAMap(),
				deconstructor
			)
			.get();
		}

		/**
		 * The constructor receives values that are already synthesized.
		 */
		@Override
		public PoolBooking synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			return new PoolBooking(synthesizer.synthesizeMapContent(input));
		}
	}
	
	/**
	 * Writes and reads the pool booking map as a plain string-keyed map under "pboo".
	 */
	private static final class PoolBookingBB extends DefaultBoSCaPBridge<PoolBooking> {
		
		public PoolBookingBB() {
			super(true);
		}

		@Override
		public String getID() {
			return "poolbooking";
		}

		@Override
		public String getBoSCaPID() {
			return "pboo";
		}

		@Override
		public void generateContent(Writer writer, Map<String,Object> map,BoSCaPGenerator boscapgenerator) throws IOException {
			// the OA key is always written, even without a value
			if(!map.containsKey("OA")) {
				// The key is added to the map passed in by the caller, so that map holds OA after
				// this call.
				map.put("OA",null);
			}
			boscapgenerator.generateAnyMapContent(writer, map, BoSCaPGenerator.MapMode.STRINGKEY);
		}

		@Override
		protected Map<String,Object> parseContent(BoSCaPParser parser) {
			// The parsed map is copied into a map from the builder rather than returned directly.
			Map<String,Object> map = map().get();
			map.putAll(parser.parseToMap());
			return map;
		}
	}
	
	/**
	 * Same pattern as PoolBookingCons: toGJSAMap() out, map constructor in.
	 */
	private static final class PoolOperationModelCons extends AbstractConsolidator<PoolOperationModel> {

		@Override
		public Class<PoolOperationModel> getConsolidatingClass() {
			return PoolOperationModel.class;
		}

		@Override
		public String getID() {
			return "pooloperation";
		}

		@Override
		public Map<String, Object> deconstruct(PoolOperationModel consolidatableobject, Deconstructor deconstructor) {
			return map().addAllIfNotNull(
					consolidatableobject.toGJSAMap(),
					deconstructor
			)
			.get();
		}

		@Override
		public PoolOperationModel synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			return new PoolOperationModel(synthesizer.synthesizeMapContent(input));
		}
	}
	
	/**
	 * Same pattern as PoolBookingCons, for pool elements.
	 */
	private static final class PoolElementCons extends AbstractConsolidator<PoolElement> {

		@Override
		public Class<PoolElement> getConsolidatingClass() {
			return PoolElement.class;
		}

		@Override
		public String getID() {
			return "poolelement";
		}

		@Override
		public Map<String, Object> deconstruct(PoolElement consolidatableobject, Deconstructor deconstructor) {
			return map().addAllIfNotNull(
					consolidatableobject.toGJSAMap(),
					deconstructor
			)
			.get();
		}

		@Override
		public PoolElement synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			return new PoolElement(synthesizer.synthesizeMapContent(input));
		}
	}
	
	/**
	 * Same pattern as PoolBookingCons, for pool allocation models.
	 */
	private static final class PoolAllocationModelCons extends AbstractConsolidator<PoolAllocationModel> {

		@Override
		public Class<PoolAllocationModel> getConsolidatingClass() {
			return PoolAllocationModel.class;
		}

		@Override
		public String getID() {
			return "poolallocation";
		}

		@Override
		public Map<String, Object> deconstruct(PoolAllocationModel consolidatableobject, Deconstructor deconstructor) {
			return map().addAllIfNotNull(
					consolidatableobject.toGJSAMap(),
					deconstructor
			)
			.get();
		}

		@Override
		public PoolAllocationModel synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			return new PoolAllocationModel(synthesizer.synthesizeMapContent(input));
		}
	}
	
	/**
	 * The empty allocation model carries no fields.
	 */
	private static final class EmptyAllocationModelCons extends AbstractConsolidator<EmptyAllocationModel> {

		@Override
		public Class<EmptyAllocationModel> getConsolidatingClass() {
			return EmptyAllocationModel.class;
		}

		@Override
		public String getID() {
			return "emptyallocation";
		}

		/**
		 * Deconstructs to an empty map; nothing from the object is stored.
		 */
		@Override
		public Map<String, Object> deconstruct(EmptyAllocationModel consolidatableobject, Deconstructor deconstructor) {
			return map().get();
		}

		/**
		 * A new instance is built each time, and the input map is ignored.
		 */
		@Override
		public EmptyAllocationModel synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			return new EmptyAllocationModel();
		}
	}
	
	/**
	 * Uses the invoice's object-map form: toObjectMap() out, newFromObjectMap() on a fresh
	 * instance in.
	 */
	private static final class FuelChargeInvoiceCons extends AbstractConsolidator<FuelChargeInvoice> {

		@Override
		public Class<FuelChargeInvoice> getConsolidatingClass() {
			return FuelChargeInvoice.class;
		}

		@Override
		public String getID() {
			return "fuelchargeinvoice";
		}

		@Override
		public Map<String, Object> deconstruct(FuelChargeInvoice consolidatableobject, Deconstructor deconstructor) {
			return map().addAllIfNotNull(
				consolidatableobject.toObjectMap(),
				deconstructor
			)
			.get();
		}

		/**
		 * A fresh FuelChargeInvoice is created only to call newFromObjectMap, and the result is
		 * cast back to the invoice type.
		 */
		@Override
		public FuelChargeInvoice synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			try {
				// IllegalAccessException from the map conversion prints the stack trace and
				// returns null.
				return (FuelChargeInvoice)new FuelChargeInvoice().newFromObjectMap(synthesizer.synthesizeMapContent(input));
			} catch(IllegalAccessException iae) {
				iae.printStackTrace();
				return null;
			}
		}
	}
	
	/**
	 * Same scheme as FuelChargeInvoiceCons, for single invoice lines.
	 */
	private static final class FuelChargeInvoiceLineCons extends AbstractConsolidator<FuelChargeInvoiceLine> {
		
		@Override
		public Class<FuelChargeInvoiceLine> getConsolidatingClass() {
			return FuelChargeInvoiceLine.class;
		}

		@Override
		public String getID() {
			return "fuelchargeinvoiceline";
		}

		@Override
		public Map<String, Object> deconstruct(FuelChargeInvoiceLine consolidatableobject, Deconstructor deconstructor) {
			return map().addAllIfNotNull(
				consolidatableobject.toObjectMap(),
				deconstructor
			)
			.get();
		}

		@Override
		public FuelChargeInvoiceLine synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			try {
				return (FuelChargeInvoiceLine)new FuelChargeInvoiceLine().newFromObjectMap(synthesizer.synthesizeMapContent(input));
			} catch(IllegalAccessException iae) {
				iae.printStackTrace();
				return null;
			}
		}
	}
	
	/**
	 * Both the bookee and the real bookee are always stored, under B and RB.
	 */
	private static final class BookeeOrRealBookeeCons extends AbstractConsolidator<BookeeOrRealBookee> {

		@Override
		public String getID() {
			return "bookeeorrealbookee";
		}

		@Override
		public Class<BookeeOrRealBookee> getConsolidatingClass() {
			return BookeeOrRealBookee.class;
		}

		/**
		 * Both values go through the deconstructor even when null, so the keys are always present.
		 */
		@Override
		public Map<String, Object> deconstruct(BookeeOrRealBookee consolidatableobject, Deconstructor deconstructor) {
			return map()
				.add("B", deconstructor.deconstruct(consolidatableobject.getBookee()))
				.add("RB", deconstructor.deconstruct(consolidatableobject.getRealBookee()))
				.get();
		}

		/**
		 * Casting an Object to int unboxes through Integer, so each value must synthesize to a
		 * non-null Integer; null throws NullPointerException and another type throws
		 * ClassCastException.
		 */
		@Override
		public BookeeOrRealBookee synthesize(Map<String, Object> input, Synthesizer synthesizer) {
			return new BookeeOrRealBookee(
				(int)synthesizer.synthesize(input.get("B")),
				(int)synthesizer.synthesize(input.get("RB"))
			);
		}
	}
	
	// TODO Alle BB-Klassen, die generateContent oder parseContent nutzen, von DefaultBoSCaPBridge ableiten. Auch eine Möglichkeit bieten, diese als Cons zu registrieren.
	private static class BookeeOrRealBookeeBB extends DefaultBoSCaPBridge<BookeeOrRealBookee> {
		
		public BookeeOrRealBookeeBB() {
			super(true);
		}

		@Override
		public String getBoSCaPID() {
			return "borb";
		}

		@Override
		public String getID() {
			return "bookeeorrealbookee";
		}

		/**
		 * The map is written as it is under "borb", with string keys.
		 */
		@Override
		public void generateContent(Writer writer, Map<String, Object> map, BoSCaPGenerator boscapgenerator) throws IOException {
			boscapgenerator.generateAnyMapContent(writer, map, BoSCaPGenerator.MapMode.STRINGKEY);
		}

		/**
		 * Mirror of generateContent: the parsed map is copied into a builder map and returned.
		 */
		@Override
		protected Map<String, Object> parseContent(BoSCaPParser parser) {
			Map<String,Object> map = map().get();
			map.putAll(parser.parseToMap());
			return map;
		}
	}
	
	/**
	 * CHARGE is always stored; the charge date is left out when null.
	 */
	private static final class BatteryChargeInfoCons extends AbstractConsolidator<BatteryChargeInfo> {

		@Override
		public Class<BatteryChargeInfo> getConsolidatingClass() {
			return BatteryChargeInfo.class;
		}

		@Override
		public String getID() {
			return "batterychargeinfo";
		}

		@Override
		public Map<String, Object> deconstruct(BatteryChargeInfo consolidatableobject, Deconstructor deconstructor) {
			return map()
				.add("CHARGE", consolidatableobject.charge())
				.addIfNotNull("DATE", deconstructor.deconstruct(consolidatableobject.dateOfCharge()))
				.get();
		}

		/**
		 * CHARGE is cast straight to Integer without synthesis, so it must arrive as an Integer.
		 * DATE is synthesized as an XDate.
		 */
		@Override
		public BatteryChargeInfo synthesize(Map<String, Object> input, Synthesizer synthesizer) {
			return new BatteryChargeInfo(
				(Integer)input.get("CHARGE"), 
				(XDate)synthesizer.synthesize(input.get("DATE"))
			);
		}		
	}
	
	/**
	 * Stores the booking constraints with defaults left out: the overlap flag at false, and the
	 * size, battery charge and overlap count at -1.
	 */
	private static final class BookingConstraintsCons extends AbstractConsolidator<BookingConstraints> {

		@Override
		public Class<BookingConstraints> getConsolidatingClass() {
			return BookingConstraints.class;
		}

		@Override
		public String getID() {
			return "bookingconstraints";
		}

		/**
		 * The default check runs on the deconstructed value. The fields that may be null
		 * (impossible bookings, range, driver info, cards, time range) are left out when null.
		 */
		@Override
		public Map<String, Object> deconstruct(BookingConstraints consolidatableobject, Deconstructor deconstructor) {
			// IMPOVER is the only boolean field; a false value is not stored.
			return map()
				.addIfNotDefault("IMPOVER", deconstructor.deconstruct(consolidatableobject.isImpossiblizeOverlapping()), false)
				.addIfNotDefault("IMPOVERLS", deconstructor.deconstruct(consolidatableobject.getImpossiblizeOverlappingListSize()), -1)
				.addIfNotNull("IMPBOOK", deconstructor.deconstruct(consolidatableobject.getImpossibleBookings()))
				.addIfNotDefault("BATTCHRG", deconstructor.deconstruct(consolidatableobject.getBatteryCharge()), -1)
				.addIfNotNull("NOEND", deconstructor.deconstruct(consolidatableobject.getNoEndTimeRange()))
				.addIfNotNull("DRVINFO", deconstructor.deconstruct(consolidatableobject.getDriverInfo()))
				.addIfNotDefault("OVERBOOK", deconstructor.deconstruct(consolidatableobject.getOverlappingBookings()), -1)
				.addIfNotNull("CARDS", deconstructor.deconstruct(consolidatableobject.getPossibleCards()))
				.addIfNotNull("TIMERANGE", deconstructor.deconstruct(consolidatableobject.expectedTimeRange))
				.get();
		}

		/**
		 * The casts on the nested values are not checked when they run.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public BookingConstraints synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			// synthesizeOrDefault puts back false or -1 for the keys deconstruct left out; the
			// other fields become null when missing.
			return new BookingConstraints(
				synthesizer.synthesizeOrDefault(input.get("IMPOVER"), false), 
				synthesizer.synthesizeOrDefault(input.get("IMPOVERLS"),-1),
				(List<Map<String,Object>>)synthesizer.synthesize(input.get("IMPBOOK")),
				synthesizer.synthesizeOrDefault(input.get("BATTCHRG"),-1), 
				(EDateRange)synthesizer.synthesize(input.get("NOEND")), 
				(Map<String,Object>)synthesizer.synthesize(input.get("DRVINFO")), 
				synthesizer.synthesizeOrDefault(input.get("OVERBOOK"),-1), 
				(List<biz.wellenex.quarterback.util.NumberedString>)synthesizer.synthesize(input.get("CARDS")),
				(InstantInterval)synthesizer.synthesize(input.get("TIMERANGE"))
			);
		}
	}

	/**
	 * MemberLoginData: the first eight fields are written even when null. Of the optional strings,
	 * only non-empty ones are written.
	 */
	private static final class MemberLoginDataConsolidator extends AbstractConsolidator<MemberLoginData> {

		@Override
		public Class<MemberLoginData> getConsolidatingClass() {
			return MemberLoginData.class;
		}

		@Override
		public String getID() {
			return "memberlogindata";
		}

		/**
		 * Each optional string is cast to String after deconstruction, so these getters must
		 * produce String values.
		 */
		@Override
		public Map<String, Object> deconstruct(MemberLoginData consolidatableobject, Deconstructor deconstructor) {
			return map()
				.add("NR",deconstructor.deconstruct(consolidatableobject.getNr()))
				.add("MO",deconstructor.deconstruct(consolidatableobject.getMemberObject()))
				.add("N",deconstructor.deconstruct(consolidatableobject.getName()))
				.add("P",deconstructor.deconstruct(consolidatableobject.getPrename()))
				.add("SN",deconstructor.deconstruct(consolidatableobject.getSuperMemberName()))
				.add("SP",deconstructor.deconstruct(consolidatableobject.getSuperMemberPrename()))
				.add("ON",deconstructor.deconstruct(consolidatableobject.getOrgName()))
				.add("OA",deconstructor.deconstruct(consolidatableobject.getOrgAbbrev()))
				.addIfNotEmpty("TP",(String)deconstructor.deconstruct(consolidatableobject.getTelPassword()))
				.addIfNotEmpty("M",(String)deconstructor.deconstruct(consolidatableobject.getMisc()))
				.addIfNotEmpty("SM",(String)deconstructor.deconstruct(consolidatableobject.getSuperMisc()))
				.addIfNotEmpty("K",(String)deconstructor.deconstruct(consolidatableobject.getKeycardID()))
				.addIfNotEmpty("E",(String)deconstructor.deconstruct(consolidatableobject.getEMail()))
				.addIfNotEmpty("EXI",(String)deconstructor.deconstruct(consolidatableobject.getExternalId()))
				.addIfNotEmpty("EXSN",(String)deconstructor.deconstruct(consolidatableobject.getExternalSystemName()))
				.get();
		}

		/**
		 * NR must be present, since the int cast fails on null. TP becomes null when missing,
		 * while M, SM, K, E, EXI and EXSN default to the empty string.
		 */
		@Override
		public MemberLoginData synthesize(Map<String, Object> input, Synthesizer synthesizer) {
			// MemberLoginData.build takes seventeen arguments in this order, and two positions
			// receive null here because nothing in the map is stored for them.
			return MemberLoginData.build(
				(int)synthesizer.synthesize(input.get("NR")),
				(MemberObject)synthesizer.synthesize(input.get("MO")),
				(String)synthesizer.synthesize(input.get("N")),
				(String)synthesizer.synthesize(input.get("P")),
				(String)synthesizer.synthesize(input.get("SN")),
				(String)synthesizer.synthesize(input.get("SP")),
				(String)synthesizer.synthesize(input.get("ON")),
				(String)synthesizer.synthesize(input.get("OA")),
				(String)synthesizer.synthesize(input.get("TP")),
				synthesizer.synthesizeOrDefault(input.get("M"),""),
				synthesizer.synthesizeOrDefault(input.get("SM"),""),
				synthesizer.synthesizeOrDefault(input.get("K"),""),
				synthesizer.synthesizeOrDefault(input.get("E"),""),
				null,
				synthesizer.synthesizeOrDefault(input.get("EXI"),""),
				synthesizer.synthesizeOrDefault(input.get("EXSN"),""),
				null
			);
		}		
	}
	
	/**
	 * Stores a weekly access window as three strings: the DayOfWeek name, the start time and the
	 * duration.
	 */
	private static final class BATROneTimeRangeOnWeekDay extends AbstractConsolidator<BookeeAccessTimeRanges.OneTimeRangeOnWeekDay> {

		@Override
		public Class<BookeeAccessTimeRanges.OneTimeRangeOnWeekDay> getConsolidatingClass() {
			return BookeeAccessTimeRanges.OneTimeRangeOnWeekDay.class;
		}

		@Override
		public String getID() {
			return "OneTimeRangeOnWeekDay";
		}

		/**
		 * toString() gives ISO forms. Example: Monday, start 08:30, 90 minutes gives "MONDAY",
		 * "08:30" and "PT1H30M".
		 */
		@Override
		public Map<String, Object> deconstruct(BookeeAccessTimeRanges.OneTimeRangeOnWeekDay consolidatableobject, Deconstructor deconstructor) {
			return map()
					.add("dayOfWeek", deconstructor.deconstruct(consolidatableobject.dayOfWeek.toString()))
					.add("startTime", deconstructor.deconstruct(consolidatableobject.startTime.toString()))
					.add("duration", deconstructor.deconstruct(consolidatableobject.duration.toString()))
					.get();
		}

		/**
		 * Parses the three strings back with DayOfWeek.valueOf, LocalTime.parse and
		 * Duration.parse. A malformed string throws IllegalArgumentException or
		 * DateTimeParseException; a missing one throws NullPointerException.
		 */
		@Override
		public BookeeAccessTimeRanges.OneTimeRangeOnWeekDay synthesize(Map<String, Object> input, Synthesizer synthesizer) {
			return new BookeeAccessTimeRanges.OneTimeRangeOnWeekDay(
					// dayOfWeek
					DayOfWeek.valueOf((String)synthesizer.synthesize(input.get("dayOfWeek"))),
					// startTime
					LocalTime.parse((String)synthesizer.synthesize(input.get("startTime"))),
					// duration
					Duration.parse((String)synthesizer.synthesize(input.get("duration")))
			);
		}		
	}
	
	/**
	 * Stores a one-day access window as three strings: the ISO date, the start time and the
	 * duration.
	 */
	private static final class BATROneTimeRangeOnDate extends AbstractConsolidator<BookeeAccessTimeRanges.OneTimeRangeOnDate> {

		@Override
		public Class<BookeeAccessTimeRanges.OneTimeRangeOnDate> getConsolidatingClass() {
			return BookeeAccessTimeRanges.OneTimeRangeOnDate.class;
		}

		@Override
		public String getID() {
			return "OneTimeRangeOnDate";
		}

		/**
		 * Note the map key is "theDate" while the object field is thedate; synthesize reads the
		 * same "theDate" key.
		 */
		@Override
		public Map<String, Object> deconstruct(BookeeAccessTimeRanges.OneTimeRangeOnDate consolidatableobject, Deconstructor deconstructor) {
			return map()
					.add("theDate", deconstructor.deconstruct(consolidatableobject.thedate.toString()))
					.add("startTime", deconstructor.deconstruct(consolidatableobject.startTime.toString()))
					.add("duration", deconstructor.deconstruct(consolidatableobject.duration.toString()))
					.get();
		}

		/**
		 * LocalDate.parse expects the ISO year-month-day form written by toString(); the time and
		 * duration are parsed as in the weekday variant.
		 */
		@Override
		public BookeeAccessTimeRanges.OneTimeRangeOnDate synthesize(Map<String, Object> input, Synthesizer synthesizer) {
			return new BookeeAccessTimeRanges.OneTimeRangeOnDate(
					// theDate
					LocalDate.parse((String)synthesizer.synthesize(input.get("theDate"))),
					// startTime
					LocalTime.parse((String)synthesizer.synthesize(input.get("startTime"))),
					// duration
					Duration.parse((String)synthesizer.synthesize(input.get("duration")))
			);
		}		
	}
	
	/**
	 * BookeeAccessTimeRanges controls its own map through toMap() and the static fromMap().
	 */
	private static final class BookeeAccessTimeRangesConsolidator extends AbstractConsolidator<BookeeAccessTimeRanges> {

		@Override
		public Class<BookeeAccessTimeRanges> getConsolidatingClass() {
			return BookeeAccessTimeRanges.class;
		}

		@Override
		public String getID() {
			return "BookeeAccessTimeRanges";
		}

		/**
		 * Nested ranges in toMap() are converted by the deconstructor, which uses the two
		 * consolidators above for each single window.
		 */
		@Override
		public Map<String, Object> deconstruct(BookeeAccessTimeRanges consolidatableobject, Deconstructor deconstructor) {
			return map().addAllIfNotNull(
					consolidatableobject.toMap(),
					deconstructor
			)
			.get();
		}

		/**
		 * fromMap receives the map after its values have been synthesized.
		 */
		@Override
		public BookeeAccessTimeRanges synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			return BookeeAccessTimeRanges.fromMap(synthesizer.synthesizeMapContent(input));
		}		
	}
	
	/**
	 * toMap()/fromMap() scheme like BookeeAccessTimeRangesConsolidator, registered under the ID
	 * "RangeConstrainedBookingModel".
	 */
	private static final class RangeConstrainedBookingModelConsolidator extends AbstractConsolidator<SpecificRangeConstrainedBookingModel> {

		@Override
		public Class<SpecificRangeConstrainedBookingModel> getConsolidatingClass() {
			return SpecificRangeConstrainedBookingModel.class;
		}

		@Override
		public String getID() {
			return "RangeConstrainedBookingModel";
		}

		@Override
		public Map<String, Object> deconstruct(SpecificRangeConstrainedBookingModel consolidatableobject, Deconstructor deconstructor) {
			return map().addAllIfNotNull(
					consolidatableobject.toMap(),
					deconstructor
			)
			.get();
		}

		/**
		 * fromMap receives already-synthesized values.
		 */
		@Override
		public SpecificRangeConstrainedBookingModel synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			return SpecificRangeConstrainedBookingModel.fromMap(synthesizer.synthesizeMapContent(input));
		}		
	}
	
	/**
	 * Same toMap()/fromMap() scheme, for the streaming booking model.
	 */
	private static final class StreamingBookingModelConsolidator extends AbstractConsolidator<StreamingBookingModel> {

		@Override
		public Class<StreamingBookingModel> getConsolidatingClass() {
			return StreamingBookingModel.class;
		}

		@Override
		public String getID() {
			return "StreamingBookingModel";
		}

		@Override
		public Map<String, Object> deconstruct(StreamingBookingModel consolidatableobject, Deconstructor deconstructor) {
			return map().addAllIfNotNull(
					consolidatableobject.toMap(),
					deconstructor
			)
			.get();
		}

		/**
		 * fromMap receives already-synthesized values.
		 */
		@Override
		public StreamingBookingModel synthesize(Map<String,Object> input, Synthesizer synthesizer) {
			return StreamingBookingModel.fromMap(synthesizer.synthesizeMapContent(input));
		}		
	}
	
}
