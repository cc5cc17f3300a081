package com.tf.show.filter.binary.importer;

/**
 * 슬라이드 전환 효과 타입 명을 얻는다.
 */
public abstract class TransitionNames {
    
    /**
     * 슬라이드 전환 효과 타입에 맞는 효과명을 얻는다. 맞는 이름이 없으면 null을 반환한다.
     * @param transitionType 전환 효과 타입
     * @param direction 전환 방향
     * @return 효과명
     */
    public static String getTransitionName(int transitionType, int direction) {

        // Stays null for types with no name (12, 14, 15, 16, 24, 25, 28, anything unlisted, and
        // type 0 with direction 2), so callers must handle a null result.
        String name = null;
        
        switch(transitionType) {
        // Type 0 depends on direction: direction 2 gives no name, and every other direction maps
        // to "cut".
        case 0: {  if (direction == 2) {
                       name = null;
                   } else {
                       name = "cut";
                   }
               }   break;
        case 1: name = "random"; break;
        case 2: name = "blinds"; break;
        case 3: name = "checker"; break;
        case 4: name = "cover"; break;
        case 5: name = "dissolve"; break;
        // Types 6 and 23 both map to "fade", so the name alone cannot tell which type it came
        // from.
        case 6: name = "fade"; 
                break;
                
        case 7: name = "pull"; break;
        case 8: name = "randomBar"; break;
        case 9: name = "strips"; break;
        case 10: name = "wipe"; break;
        case 11: name = "zoom";break;
        case 12: break;  
        case 13: name = "split";break;
        case 14: break;
        case 15: break;
        case 16: break;
        case 17: name ="diamond"; break;    
        case 18: name ="plus"; break;
        case 19: name ="wedge"; break;
        case 20: name = "push"; break;
        case 21: name = "comb"; break;
        case 22: name = "newsflash"; break;
        case 23: name = "fade"; break;
        case 24: break; // 구현 안되어 있음 
        case 25: break; // 구현 안되어 있음
        case 26: name = "wheel"; break;
        case 27: name = "circle"; break;
        case 28: break;
        }
        
        return name;   
    }


}
