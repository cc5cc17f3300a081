package com.tf.drawing.openxml.vml.im.types;

import org.xml.sax.SAXException;

/**
 * 유틸리티 모듈. <br />
 * - value 반환 처리 <br />
 * - 파라미터로 전달되는 값이 Boolean 타입 값이 맞는지 체크 <br />
 */
public enum ST_TrueFalse {
    True() {
		@Override
		public final boolean toBoolean(){
			return true;
		}
	},
    False() {
		@Override
		public final boolean toBoolean(){
			return false;
		}
	};

	public abstract boolean toBoolean();
    
    /** 
     * boolean 타입과 매핑되는 value값을 반환한다.<br />
     * @param field 입력받은 String으로 된 boolean값
     * @return boolean 타입의 enum, true(참, t, true), false(거짓, f, false)와 매핑
     * @throws SAXException 알맞지 않은 문자열을 입력한 경우 예외발생
     */
    public static ST_TrueFalse parseTrueFalse(String field) throws SAXException{

        // The match is case-sensitive, and only "t", "true", "f" and "false" are accepted. Null or
        // any other text throws.
        if (field != null) {
            if (field.equals("f") || field.equals("false"))
                return False;
            else if (field.equals("t") || field.equals("true"))
                return True;
        }
        
        throw new SAXException("invalid ST_TrueFalse value : " + field);
    }
}
