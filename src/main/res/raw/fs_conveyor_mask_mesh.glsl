precision mediump float;

uniform sampler2D u_Texture;
uniform sampler2D u_MaskTexture;
uniform float u_Brightness;
uniform float u_Opacity;

varying vec2 v_TexCoordinate;
varying vec2 v_MaskCoordinate;
varying float v_Facing;

void main()
{
    vec4 color = texture2D(u_Texture, v_TexCoordinate) * texture2D(u_MaskTexture, v_MaskCoordinate);
    gl_FragColor = vec4(color.rgb * u_Brightness * v_Facing, color.a * u_Opacity);
}
