precision mediump float;

uniform sampler2D u_Texture;
uniform sampler2D u_Lightmap;

varying vec2 v_TexCoordinate;
varying vec2 v_LightmapCoordinate;

void main()
{
    gl_FragColor = texture2D(u_Texture, v_TexCoordinate) * texture2D(u_Lightmap, v_LightmapCoordinate);
}
