precision mediump float;

uniform sampler2D u_Texture;
uniform float u_Brightness;
uniform float u_Opacity;

varying vec2 v_TexCoordinate;

void main()
{
    vec4 color = texture2D(u_Texture, v_TexCoordinate);
    gl_FragColor = vec4(color.rgb * u_Brightness, color.a * u_Opacity);
}
