precision mediump float;
uniform sampler2D Sampler;
varying vec2 vTexCoord;
void main() {
  gl_FragColor = texture2D(Sampler, vTexCoord);
}
