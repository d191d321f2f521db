/*
 * Gathers the filters for a search of loads near a truck driver: truck and body types, the
 * driver's latitude and longitude, a distance and the last load. All six values are Strings passed
 * through plain getter and setter pairs.
 */
package BD;

/**
 * Filtros da busca de fretes próximos à posição do caminhoneiro.
 */
public class BeanFreteProximo {
    private String tipo_caminhao;
    private String tipo_carroceria;
    /**
     * Coordinates and distance are text, so whoever uses them must parse them; no unit or number
     * format is fixed here.
     */
    private String latitude;
    private String longitude;
    private String distancia;
    private String ultimacarga;

    public String getTipo_caminhao() {
        return tipo_caminhao;
    }

    public void setTipo_caminhao(String tipo_caminhao) {
        this.tipo_caminhao = tipo_caminhao;
    }

    public String getTipo_carroceria() {
        return tipo_carroceria;
    }

    public void setTipo_carroceria(String tipo_carroceria) {
        this.tipo_carroceria = tipo_carroceria;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDistancia() {
        return distancia;
    }

    public void setDistancia(String distancia) {
        this.distancia = distancia;
    }

    public String getUltimacarga() {
        return ultimacarga;
    }

    public void setUltimacarga(String ultimacarga) {
        this.ultimacarga = ultimacarga;
    }
}
