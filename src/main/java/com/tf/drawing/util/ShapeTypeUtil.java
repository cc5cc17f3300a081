/*
 * Classifies integer shape type codes and IShape instances for the drawing code. The type
 * predicates build on one another: isLineType adds code 20 to the connector range, and
 * isFillableType and canHaveText exclude lines and pictures. isSupportedGeometry rejects
 * connectors, the zero type, the extended range and a set of listed codes. The shape-level checks
 * recurse through group children or read flags from a shape's effect formats, and getKindCode maps
 * each type code to a small kind number. Every member is static and keeps no state.
 */
package com.tf.drawing.util;

import com.tf.drawing.AutoShape;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.ShapePath;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.drawing.PropertyHolder;
import com.tf.drawing.vml.VmlPath;

public final class ShapeTypeUtil implements PropertyHolder {
   /**
    * True for code 20 and for each connector code 32–40; every other code, including unknown ones,
    * is not a line.
    */
   public static final boolean isLineType(int shapeType) {
      return shapeType == 20 || isConnectorType(shapeType);
   }

   /**
    * Derived entirely from the two predicates: 1 gives true, while 20, 35 and 75 give false.
    * Unknown and negative codes count as fillable.
    */
   public static final boolean isFillableType(int shapeType) {
      return !isLineType(shapeType) && !isPictureType(shapeType);
   }

   /**
    * Searches a group depth first and stops at the first fillable descendant. Nested groups
    * recurse, an empty group yields false, and a null shape yields false.
    */
   public static final boolean hasFillableShape(IShape shape) {
      if(shape == null) {
         return false;
      } else if(shape instanceof GroupShape) {
         ShapeRange range;
         // The count comes from the range's shapes list, while each child is fetched through
         // getShape by the same index.
         int count = (range = ((GroupShape)shape).getChildren()).shapes.size();

         for(int i = 0; i < count; ++i) {
            IShape child;
            // The recursion goes through hasFillableShape itself, so groups nested at any depth
            // are searched.
            if(hasFillableShape(child = range.getShape(i))) {
               return true;
            }
         }

         return false;
      } else {
         return isFillableType(shape.getShapeType());
      }
   }

   /**
    * The shape must be non-null, since getShapeType is called on it first. A group is capable if
    * any child is; when none is, the group's own isArrowOK decides. A zero-type AutoShape with a
    * VmlPath is capable only when that path has no close segment, so an open path accepts arrows
    * and a closed one does not. Any other path, or none, falls through to isArrowOK.
    */
   public static final boolean isArrowCapable(IShape shape) {
      int shapeType = shape.getShapeType();
      if(shape instanceof GroupShape) {
         ShapeRange range;
         int count = (range = ((GroupShape)shape).getChildren()).shapes.size();

         for(int i = 0; i < count; ++i) {
            IShape child;
            if(isArrowCapable(child = range.getShape(i))) {
               return true;
            }
         }
      } else if(isZeroType(shapeType) && shape instanceof AutoShape) {
         ShapePath path;
         if((path = ((AutoShape)shape).getPath()) != null && path instanceof VmlPath) {
            return !VmlPathUtil.hasCloseSegment((VmlPath)path);
         }
      }

      // Reached by groups with no capable child, by zero-type shapes whose path is missing or is
      // not a VmlPath, and by every other shape.
      return shape.isArrowOK();
   }

   /**
    * Decides in stages. The listed codes return false at once, connectors and the zero type are
    * rejected next, then codes 41–52 and 178–181, and finally the extended range 136–175 and code
    * 100. Anything left is supported, including unknown codes and user-defined codes of 400 and
    * above. For example, 16 stops in the first switch, 45 in the range switch and 140 in
    * isExtendedType, while 1 returns true.
    */
   public static final boolean isSupportedGeometry(int shapeType) {
      switch(shapeType) {
      case 16:
      case 22:
      case 23:
      case 53:
      case 54:
      case 57:
      case 65:
      case 84:
      case 85:
      case 86:
      case 87:
      case 88:
      case 93:
      case 96:
      case 97:
      case 98:
      case 102:
      case 103:
      case 104:
      case 105:
      case 106:
      case 107:
      case 108:
      case 112:
      case 113:
      case 115:
      case 123:
      case 124:
      case 126:
      case 132:
      case 133:
      case 183:
      case 185:
      case 186:
         return false;
      default:
         // Connectors and the zero type are rejected before the range checks run.
         if(!isConnectorType(shapeType) && !isZeroType(shapeType)) {
            // The labeled block routes control: codes in either range break out of their switch
            // and reach the return false below. break outsideRanges skips that return and goes to
            // the final test.
            outsideRanges: {
               switch(shapeType) {
               case 41:
               case 42:
               case 43:
               case 44:
               case 45:
               case 46:
               case 47:
               case 48:
               case 49:
               case 50:
               case 51:
               case 52:
                  break;
               default:
                  switch(shapeType) {
                  case 178:
                  case 179:
                  case 180:
                  case 181:
                     break;
                  default:
                     break outsideRanges;
                  }
               }

               return false;
            }

            return !isExtendedType(shapeType) && shapeType != 100;
         } else {
            return false;
         }
      }
   }

   /**
    * Compares by identity against fourteen key constants, so only those exact instances count; any
    * other key, or null, gives false.
    */
   public static boolean isEffectKey(IShape.Key key) {
      return key == IShape.FILL_FORMAT || key == IShape.LINE_FORMAT || key == IShape.OUTER_SHADOW_FORMAT || key == IShape.INNER_SHADOW_FORMAT || key == IShape.GLOW_FORMAT || key == IShape.SOFT_EDGES_FORMAT || key == IShape.REFLECTION_FORMAT || key == IShape.BLIP_FORMAT || key == IShape.TEXT_FORMAT || key == IShape.GEO_TEXT_FORMAT || key == IShape.EXTRA_FORMAT || key == IShape.POSITION_FORMAT || key == IShape.SHAPE_3D_FORMAT || key == IShape.SCENE_3D_FORMAT;
   }

   /**
    * True for every key except seven identity-compared constants, so null and any unlisted key
    * count as non-reset.
    */
   public static boolean isNonResetKey(IShape.Key key) {
      return key != IShape.SELECTED && key != IShape.SELECTION_STATE && key != IShape.Z_KEY && key != IShape.ID_KEY && key != IShape.SP_ID_KEY && key != IShape.PRESERVED_PROPERTIES && key != IShape.ATTACHED_RULE;
   }

   /**
    * Also true whenever hasEffects is true, even with the rotate-with-shape flag clear, so a shape
    * with only a glow reports an outer shadow.
    */
   public static boolean hasOuterShadow(IShape shape) {
      return shape.getOuterShadowFormat().getBooleanProperty(OuterShadowFormat.ROTATE_WITH_SHAPE) || hasEffects(shape);
   }

   /**
    * Checks the inner shadow, glow, soft edges and reflection flags in that order and stops at the
    * first one set. Each format getter must return a non-null object.
    */
   public static boolean hasEffects(IShape shape) {
      return shape.getInnerShadowFormat().getBooleanProperty(InnerShadowFormat.ENABLED_KEY) || shape.getGlowFormat().getBooleanProperty(GlowFormat.booleanKey) || shape.getSoftEdgesFormat().getBooleanProperty(SoftEdgesFormat.ENABLED_KEY) || shape.getReflectionFormat().getBooleanProperty(ReflectionFormat.firstBooleanKey);
   }

   /**
    * Only whether a 3D scene or 3D shape format is defined on the shape matters, not what it
    * contains.
    */
   public static boolean hasGeometryOverride(IShape shape) {
      return shape.isDefined(IShape.SCENE_3D_FORMAT) || shape.isDefined(IShape.SHAPE_3D_FORMAT);
   }

   /**
    * Tests bit 31, the sign bit, so the result is true exactly when flags is negative: 0x80000001
    * gives true and 0x7FFFFFFF gives false.
    */
   public static final boolean hasHighBitFlag(int flags) {
      return (flags & -2147483648) != 0;
   }

   /**
    * Tests bit 30 only: 0x40000000 gives true, while 0x80000000, which sets only bit 31, gives
    * false.
    */
   public static final boolean hasSecondBitFlag(int flags) {
      return (flags & 1073741824) != 0;
   }

   public static final boolean isZeroType(int shapeType) {
      // Code 0 is the type isArrowCapable examines for an open VmlPath, and isSupportedGeometry
      // rejects it.
      return shapeType == 0;
   }

   /**
    * Nine contiguous codes, 32 through 40; isLineType and isSupportedGeometry both rely on this
    * range.
    */
   public static final boolean isConnectorType(int shapeType) {
      switch(shapeType) {
      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
      case 40:
         return true;
      default:
         return false;
      }
   }

   /**
    * Whether a shape of this type can carry text: lines, connectors and pictures cannot.
    */
   public static final boolean canHaveText(int shapeType) {
      // Same test as isFillableType, so the two give the same answer for every code.
      return !isLineType(shapeType) && !isPictureType(shapeType);
   }

   /**
    * Whether a shape of this type is drawn on the plain rectangle of its bounds whatever its
    * geometry: the rectangle (1), the picture frame (75), the host control (201) and the text box
    * (202).
    */
   public static final boolean usesDefaultPath(int shapeType) {
      // Code 75 is also the only picture type, so every picture type takes the default path.
      return shapeType == 1 || shapeType == 75 || shapeType == 201 || shapeType == 202;
   }

   public static final boolean isPictureType(int shapeType) {
      // Only 75 is a picture, and this single code is what excludes pictures from the fillable and
      // text-capable types.
      return shapeType == 75;
   }

   public static final boolean isExtendedType(int shapeType) {
      // Forty contiguous codes, 136 through 175, all of them rejected by isSupportedGeometry.
      switch(shapeType) {
      case 136:
      case 137:
      case 138:
      case 139:
      case 140:
      case 141:
      case 142:
      case 143:
      case 144:
      case 145:
      case 146:
      case 147:
      case 148:
      case 149:
      case 150:
      case 151:
      case 152:
      case 153:
      case 154:
      case 155:
      case 156:
      case 157:
      case 158:
      case 159:
      case 160:
      case 161:
      case 162:
      case 163:
      case 164:
      case 165:
      case 166:
      case 167:
      case 168:
      case 169:
      case 170:
      case 171:
      case 172:
      case 173:
      case 174:
      case 175:
         return true;
      default:
         return false;
      }
   }

   public static final boolean isTextType(int shapeType) {
      // True for 106 and for the ranges 41–52, 61–63 and 178–181. Each nested switch breaks on a
      // match and falls through to return true, and the innermost default is the only way to reach
      // false. For example, 62 returns true and 60 returns false.
      if(shapeType != 106) {
         switch(shapeType) {
         case 41:
         case 42:
         case 43:
         case 44:
         case 45:
         case 46:
         case 47:
         case 48:
         case 49:
         case 50:
         case 51:
         case 52:
            break;
         default:
            switch(shapeType) {
            case 61:
            case 62:
            case 63:
               break;
            default:
               switch(shapeType) {
               case 178:
               case 179:
               case 180:
               case 181:
                  break;
               default:
                  return false;
               }
            }
         }
      }

      return true;
   }

   public static final boolean isUserDefinedType(int shapeType) {
      // Inclusive lower bound with no upper limit: 400 and above are user-defined, and 399 is not.
      return shapeType >= 400;
   }

   /**
    * Returns one of 0–5, and only 85 and 86 give 3. Each code appears in exactly one case across
    * the nested switches, so their order does not change the answer. Examples: 0 and 13 give 4, 2
    * gives 5, 3 gives 2 and 92 gives 1. Unlisted codes, among them 20, the connector codes 32–40
    * and 75, give 0.
    */
   public static final int getKindCode(int shapeType) {
      switch(shapeType) {
      case 0:
      case 13:
         return 4;
      case 1:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
         return 1;
      case 2:
         return 5;
      case 3:
         return 2;
      default:
         switch(shapeType) {
         case 21:
         case 22:
            return 5;
         case 23:
            return 4;
         default:
            switch(shapeType) {
            case 53:
            case 54:
            case 55:
            case 57:
            case 61:
            case 62:
            case 63:
            case 64:
               return 4;
            case 56:
            case 58:
            case 59:
            case 60:
               return 1;
            default:
               switch(shapeType) {
               case 66:
               case 67:
               case 68:
               case 69:
               case 70:
               case 73:
                  return 4;
               case 71:
               case 72:
                  return 1;
               case 74:
                  return 5;
               default:
                  switch(shapeType) {
                  case 76:
                  case 77:
                  case 78:
                  case 79:
                  case 80:
                  case 81:
                     return 4;
                  default:
                     switch(shapeType) {
                     case 85:
                     case 86:
                        return 3;
                     case 87:
                     case 88:
                     case 89:
                     case 90:
                     case 91:
                     case 93:
                     case 94:
                     case 95:
                     case 96:
                     case 97:
                     case 98:
                     case 99:
                        return 4;
                     case 92:
                        return 1;
                     default:
                        switch(shapeType) {
                        case 101:
                        case 102:
                        case 103:
                        case 104:
                        case 105:
                        case 106:
                        case 107:
                        case 108:
                           return 4;
                        default:
                           switch(shapeType) {
                           case 110:
                           case 111:
                              return 1;
                           default:
                              switch(shapeType) {
                              case 114:
                              case 115:
                              case 122:
                              case 132:
                              case 134:
                                 return 4;
                              case 116:
                              case 120:
                              case 123:
                              case 124:
                              case 130:
                              case 131:
                              case 133:
                                 return 2;
                              case 117:
                              case 118:
                              case 119:
                              case 121:
                              case 125:
                              case 126:
                              case 127:
                              case 128:
                                 return 1;
                              case 129:
                              case 135:
                                 return 5;
                              default:
                                 switch(shapeType) {
                                 case 176:
                                    return 5;
                                 case 177:
                                    return 1;
                                 default:
                                    switch(shapeType) {
                                    case 182:
                                    case 183:
                                    case 184:
                                    case 186:
                                    case 188:
                                       return 4;
                                    case 185:
                                       return 5;
                                    case 187:
                                       return 1;
                                    default:
                                       switch(shapeType) {
                                       case 300:
                                       case 301:
                                       case 302:
                                          return 1;
                                       case 303:
                                       case 304:
                                       case 305:
                                       case 306:
                                          return 2;
                                       default:
                                          switch(shapeType) {
                                          case 308:
                                          case 309:
                                          case 310:
                                             return 2;
                                          default:
                                             switch(shapeType) {
                                             case 314:
                                             case 315:
                                                return 1;
                                             default:
                                                switch(shapeType) {
                                                case 317:
                                                   return 1;
                                                case 318:
                                                   return 4;
                                                default:
                                                   switch(shapeType) {
                                                   case 320:
                                                      return 4;
                                                   case 321:
                                                   case 322:
                                                   case 323:
                                                   case 324:
                                                   case 325:
                                                   case 326:
                                                   case 327:
                                                      return 1;
                                                   case 328:
                                                   case 329:
                                                      return 2;
                                                   default:
                                                      switch(shapeType) {
                                                      // These are checked last, but no earlier switch
                                                      // lists 15, 19 or 83, so they still get their own
                                                      // codes.
                                                      case 15:
                                                         return 1;
                                                      case 19:
                                                         return 5;
                                                      case 83:
                                                         return 4;
                                                      default:
                                                         return 0;
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }
}
