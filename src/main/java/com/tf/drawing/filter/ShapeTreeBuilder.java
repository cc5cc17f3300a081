package com.tf.drawing.filter;

import com.tf.drawing.AutoShape;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.Rule;
import com.tf.drawing.Rule.ConnectorRule;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.DrawingModel;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtConnectorRule;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtDgg;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.tf.drawing.filter.record.MsofbtSplitMenuColors;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.util.VmlPathUtil;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.EOFException;
import java.util.Iterator;

/**
 * This class converts the shape tree object from MAtom record tree
 */
public class ShapeTreeBuilder {

	// drawing converter
	protected DrawingRecordConverter converter;

	/**
	 * Constructor
	 * 
	 * @param converter converter
	 * @see com.tf.drawing.filter.DrawingRecordConverter
	 */
	public ShapeTreeBuilder(DrawingRecordConverter converter) {
		this.setConverter(converter);
	}

	/**
	 * Returns the converter object
	 * 
	 * @return converter
	 */
	public DrawingRecordConverter getConverter() {
		return converter;
	}

	/**
	 * Sets converter object
	 * 
	 * @param converter
	 */
	public void setConverter(DrawingRecordConverter converter) {
		this.converter = converter;
	}

	/**
	 * Convert the DrawingContainer of Escher and put shape properties into the DrawingModel model.
	 * 
	 * @param escherContainer escher container
	 * @param drawingModel drawing model
	 */
	public final void convertDrawingContainer(MContainer escherContainer, DrawingModel drawingModel) {
		// 61446 is the Dgg record; it is passed on even when absent, as null.
		MsofbtDgg dgg = (MsofbtDgg) escherContainer.findChild(61446);

		converter.convertDgg(dgg, drawingModel);

		MsofbtOPT opt = (MsofbtOPT) escherContainer.findChild(61451);
		if (opt != null && drawingModel.getDefaultShape() != null) {
			// convert opt into the default style
			DocumentSession ds = converter.getDocumentSession();
			DrawingRecordConverter.convertOpt(opt, drawingModel.getDefaultShape(), ds);
		}
		
		MsofbtSplitMenuColors smc = (MsofbtSplitMenuColors) escherContainer.findChild(61726);
		// The split menu colors are converted with no target shape and may be null when the record
		// is absent.
		converter.convertSplitMenuColors(smc, null);
	}

	/**
	 * Converts serialized Escher bytes to shape tree records
	 * 
	 * @param serializedData
	 * @param target - Parents shape container
	 * @param fromChild - converting child shapes from serialized data?
	 * @throws EOFException 
	 */
	public final void convertSerialized(byte[] serializedData, ShapeContainer target, boolean fromChild) throws EOFException {
		RoBinary b = RoBinary.fromBytes(serializedData);
		RecordReader rr = new RecordReader(b.openStream(), b, converter.getDocumentSession());
		MContainer escherContainer = rr.readContainer();
		// The fromChild argument is not used; serialized data is always converted with fromChild
		// false, so shapes are appended.
		convertRecords(escherContainer, target, false);
	}

	/**
	 * Builds the shape tree and connector rules from the children of the given container.
	 * 
	 * @param escherContainer
	 *            escher container
	 * @param target
	 *            parent shape container
	 */
	public final void convertChildren(MContainer escherContainer, ShapeContainer target) {
		convertRecords(escherContainer, target, true);
	}

	/**
	 * Convert records
	 * 
	 * @param escherContainer escher container
	 * @param target - Parent shape container
	 * @param fromChild - Converting from children?
	 */
	private void convertRecords(MContainer escherContainer, ShapeContainer target, boolean fromChild) {
		MRecord[] escherChildren = escherContainer.getChildren();
		int size = escherContainer.getChildCount();
		for (int i = 0; i < size; i++) {
			int type = escherChildren[i].getType();
			switch (type) {
			// 61448 Dg, 61443 group, 61445 solver container, 61444 single shape; other types are
			// skipped.
			case 61448:
				converter.convertDg((MsofbtDg) escherChildren[i], target);
				break;
			case 61443:
				// Shapes must be converted before the solver container, since the rule lookups
				// below search target for their IDs.
				convertShapes((MContainer) escherChildren[i], target, fromChild);
				break;
			case 61445: {
				MContainer solverContainer = (MContainer) escherChildren[i];
				MRecord[] solverRecords = solverContainer.getChildren();
				for (int j = 0, len = solverContainer.getChildCount(); j < len; j++) {
					if (solverRecords[j].getType() == 61458) {
						SolverContainer sc = target.getSolverContainer();
						MsofbtConnectorRule wrapper = ((MsofbtConnectorRule) solverRecords[j]);
						Rule.ConnectorRule cr = new Rule.ConnectorRule(wrapper.ruid);

						cr.connectorID = wrapper.spidC;
						IShape connector = target.findShapeById(wrapper.spidC);
						// A missing shape is looked up as null and its depth then comes from
						// ShapeUtil.getDepth(null).
						int connectordepth = ShapeUtil.getDepth(connector);
						// shape A is only connected when it is at the connector's depth
						IShape shapeA = target.findShapeById(wrapper.spidA);
						int depthA = ShapeUtil.getDepth(shapeA);
						// A cpti of -1 means the rule names no connection site, so that end is
						// left unset.
						if (connectordepth == depthA && wrapper.cptiA != -1) {
							cr.connectionSiteIDA = wrapper.cptiA;
							cr.shapeIDA = wrapper.spidA;
						}
						IShape shapeB = target.findShapeById(wrapper.spidB);
						int depthB = ShapeUtil.getDepth(shapeB);
						if (connectordepth == depthB && wrapper.cptiB != -1) {
							cr.connectionSiteIDB = wrapper.cptiB;
							cr.shapeIDB = wrapper.spidB;
						}

						sc.putRule(cr);
					}
				}
			}
				break;
			case 61444: {
				convertSingleShape((MContainer) escherChildren[i], target);
				break;
			}
			}
		}
		// create the ConnectorRule
		createConnectorRules(target);
	}

	/**
	 * Creates connector rules for connectors that don't have a rule yet.
	 * 
	 * @param target of the connector rules creation 
	 */
	private void createConnectorRules(ShapeContainer target) {
		SolverContainer sc = target.getSolverContainer();
		ShapeCollection shapes = target.getChildContainer();
		int size1 = shapes.size();
		for (int i = 0; i < size1; i++) {
			IShape shape = shapes.getShape(i);
			// Nested containers are handled recursively, each against its own solver container.
			if (shape instanceof ShapeContainer) {
				createConnectorRules((ShapeContainer) shape);
			} else if (ShapeTypeUtil.isConnectorType(shape.getShapeType())) { // only if it's a connector
				long id = shape.getShapeID();
				ConnectorRule rule = null;
				// A linear search of all rules for each connector, so the cost grows with
				// connectors times rules.
				for (Iterator it = sc.rules.values().iterator(); it.hasNext();) {
					ConnectorRule r = (ConnectorRule) it.next();
					if (r.connectorID == id) {
						rule = r;
						break;
					}
				}
				if (rule == null) { // create new connectorRule
					// The ID is bumped before use, so a new rule never reuses the last ID already
					// taken.
					sc.bumpRuleID();
					rule = new ConnectorRule(sc.lastRuleID);
					rule.connectorID = shape.getShapeID();
					sc.putRule(rule);
				}
			}
		}
	}

	/**
	 * Convert shapes in 61443 record.
	 * 
	 * @param shapes escher container
	 * @param target - shape container 
	 * @param fromChild - Converting from children?
	 */
	public void convertShapes(MContainer shapes, ShapeContainer target, boolean fromChild) {
		MRecord[] escherShapes = shapes.getChildren();
		int size = shapes.getChildCount();
		for (int i = 0; i < size; i++) {

			IShape sh = null;
			if (escherShapes[i].getType() == 61444) {
				// should determine parent container
				MContainer s = (MContainer) escherShapes[i];
				sh = converter.createShapeInstance(s);
				// createShapeInstance may return null; convertShape is still called with that null
				// shape.
				if (sh != null) {
					sh.setContainer(target);
				}
				convertShape(s, sh);
			} else if (escherShapes[i].getType() == 61443) {
				GroupShape group = converter.createGroupShapeInstance((MContainer) escherShapes[i]);
				sh = group;
				group.setContainer(target);

				convertGroupShape((MContainer) escherShapes[i], group, fromChild);
			}
			if (sh != null) {
				// fromChild chooses add over append on the target's collection.
				if (fromChild) { // don't append but add shape
					target.getChildContainer().add(sh);
				} else {
					target.getChildContainer().append(sh);
				}
			}
		}
	}

	/**
	 * Converts single standalone shape.
	 * 
	 * @param escherContainer escher container
	 * @param target shape container
	 */
	public void convertSingleShape(MContainer escherContainer, ShapeContainer target) {
		MsofbtOPT opt = (MsofbtOPT) escherContainer.findChild(61451);
		MsofbtSp sp = (MsofbtSp) escherContainer.findChild(61450);
		// Both OPT and Sp records are needed; otherwise the standalone shape is silently dropped.
		if (opt != null && sp != null) {
			IShape shape = new DefaultShape();
			shape.setContainer(target);
			converter.convertSp(sp, shape);
			converter.convertOpt(opt, shape);
			target.getChildContainer().add(shape);
		}
	}

	/**
	 * Converts the records of a shape container into the given shape.
	 * 
	 * @param grp escher container
	 * @param shape target shape
	 */
	public void convertShape(MContainer grp, IShape shape) {
		MsofbtSp sp = (MsofbtSp) grp.findChild(61450);
		// Throws if the container has no Sp record; with no flags set, no record in the container
		// is converted.
		if (!sp.hasAnyFlagMask()) {
			return;
		}

		MsofbtExOPT exopt = null;
		MRecord[] children = grp.getChildren();
		for (int i = 0, size = grp.getChildCount(); i < size; i++) {
			switch (children[i].getType()) {
			case 61450:
				// Convert sp data
				converter.convertSp((MsofbtSp) children[i], shape);
				break;
			case 61451:
				// Convert OPT
				converter.convertOpt((MsofbtOPT) children[i], shape);
				break;
			case 61453:
				converter.convertTextbox(children[i], shape);
				break;
			case 61455:
			case 61456:
				converter.convertAnchor((MsofbtAnchor) children[i], shape);
				break;
			case 61457:
				converter.convertData(children[i], shape);
				break;
			case 61730:
				if (children[i] instanceof MsofbtExOPT) {
					exopt = (MsofbtExOPT) children[i];
				}
				break;
			}
		}

		// ExOPT is applied after the loop, so it overrides OPT and other records regardless of
		// where it appears.
		if (exopt != null) {
			converter.convertExOpt(exopt, shape);
		}

		// Connection sites are updated only for instance 0 AutoShapes.
		if (!(sp.getInstance() == 0 && shape instanceof AutoShape)) {
			return;
		}

		AutoShape auto = (AutoShape) shape;
		VmlPathUtil.updateConnectionSites(auto);
	}

	/**
	 * Convert group shape
	 * 
	 * @param group
	 * @param target
	 * @param fromChild
	 */
	private void convertGroupShape(MContainer group, GroupShape target, boolean fromChild) {
		MRecord[] children = group.getChildren();

		// The first child must be the group-info container holding the group's own records; its
		// members start at index 1.
		MContainer groupInfo = (MContainer) children[0];
		MRecord[] escherGroupInfo = groupInfo.getChildren();
		ShapeBounds oldBounds = null;

		for (int i = 0, size = groupInfo.getChildCount(); i < size; i++) {
			switch (escherGroupInfo[i].getType()) {
			case 61449: // get bounds
				// The bounds from the Spgr record are the coordinate space the children are mapped
				// from below.
				oldBounds = converter.createBounds((MsofbtSpgr) escherGroupInfo[i], target);
				break;
			case 61450: // Convert sp data
				converter.convertSp((MsofbtSp) escherGroupInfo[i], target);
				break;
			case 61451: // Convert OPT
				converter.convertOpt((MsofbtOPT) escherGroupInfo[i], target);
				break;
			case 61455:
			case 61456:
				converter.convertAnchor((MsofbtAnchor) escherGroupInfo[i], target);
				break;
			case 61457:
				converter.convertData(escherGroupInfo[i], target);
				break;
			case 61730:
				if (escherGroupInfo[i] instanceof MsofbtExOPT) {
					converter.convertExOpt((MsofbtExOPT) escherGroupInfo[i], target);
				}
				break;
			}
		}

		ShapeRange range = new ShapeRange();

		for (int i = 1, size = group.getChildCount(); i < size; i++) {
			IShape sh = null;
			if (children[i].getType() == 61444) {
				// should determine parent container
				sh = converter.createShapeInstance((MContainer)(children[i]));
				// A null shape from createShapeInstance is skipped.
				if (sh == null) {
					continue;
				}
				sh.setContainer(target);
				convertShape((MContainer) children[i], sh);
				if (fromChild) {
					range.add(sh);
				} else {
					range.append(sh);
				}
			} else if (children[i].getType() == 61443) { // is group shape
				GroupShape gs = converter.createGroupShapeInstance((MContainer)(children[i]));
				sh = gs;
				gs.setContainer(target);
				convertGroupShape((MContainer) children[i], gs, fromChild);
				if (fromChild) {
					range.add(sh);
				} else {
					range.append(sh);
				}
			}
			// Runs for every child, including those of other types, where sh is still null.
			converter.convertChildBounds(sh, oldBounds, target.getBounds());
		}
		// Replaces the group's children with the new range, which is cast to ShapeCollection.
		target.setChildren((ShapeCollection) range);
	}
}
