/*
 * Holds one freight load: its route (origem, destino), the truck and body it needs, the load's
 * description, date, weight and value, and contact details for its company and the person in
 * charge. Values move only through the getter and setter pairs, with no checks or conversions.
 */
package BD;

/**
 * Uma carga (frete) devolvida pelo servidor.
 */
public class BeanFreteCarga {
    private String carroceria;
    private String responsavel;
    private String caminhao;
    /**
     * The date stays text; nothing here parses or orders it.
     */
    private String data;
    private String descricao;
    private String destino;
    private String email;
    private String empresa;
    private String origem;
    /**
     * Peso and valor are the only numeric fields. As primitives they read 0.0 until set, so an
     * unset weight or value cannot be told apart from a real zero.
     */
    private double peso;
    private String telefone;
    private double valor;
    /**
     * Every String field, obs included, reads null until its setter runs.
     */
    private String obs;

    public String getCarroceria() {
        return carroceria;
    }

    public void setCarroceria(String carroceria) {
        this.carroceria = carroceria;
    }

    public String getResponsavel() {
        return responsavel;
    }

    public void setResponsavel(String responsavel) {
        this.responsavel = responsavel;
    }

    public String getCaminhao() {
        return caminhao;
    }

    public void setCaminhao(String caminhao) {
        this.caminhao = caminhao;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getDestino() {
        return destino;
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public String getOrigem() {
        return origem;
    }

    public void setOrigem(String origem) {
        this.origem = origem;
    }

    public double getPeso() {
        return peso;
    }

    public void setPeso(double peso) {
        this.peso = peso;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }
}
